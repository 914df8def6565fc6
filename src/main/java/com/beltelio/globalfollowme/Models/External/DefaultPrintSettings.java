/*
 * Carries the default colour and plex codes as raw short values, both 0 until set; nothing here
 * maps a code to its meaning.
 */
package com.beltelio.globalfollowme.Models.External;

public class DefaultPrintSettings {

    public short DefaultColorCode;
    public short DefaultPlexCode;

    public DefaultPrintSettings() {
    }

    public short getDefaultColorCode() {
        return DefaultColorCode;
    }

    public void setDefaultColorCode(short defaultColorCode) {
        DefaultColorCode = defaultColorCode;
    }

    public short getDefaultPlexCode() {
        return DefaultPlexCode;
    }

    public void setDefaultPlexCode(short defaultPlexCode) {
        DefaultPlexCode = defaultPlexCode;
    }
}
