/*
 * Enumerates the two supported URL schemes with their default ports and looks one up by name.
 */
package com.beltelio.globalfollowme.AsyncTasks.HTTPHelpers;

public enum WebProtocol {
    http(80), https(443);

    private final int defaultPort;

    private WebProtocol(int defaultPort) {
        this.defaultPort = defaultPort;
    }

    public int getDefaultPort() {
        return this.defaultPort;
    }

    public static WebProtocol findByName(String name) {
        WebProtocol protocol = null;
        if (name != null) {
            WebProtocol[] values = WebProtocol.values();
            for (WebProtocol p : values) {
                // Compares constant names ignoring case, so "HTTPS" matches https; unknown or null
                // names give null.
                if (p.toString().equalsIgnoreCase(name)) {
                    protocol = p;
                    break;
                }
            }
        }
        return protocol;
    }
}
