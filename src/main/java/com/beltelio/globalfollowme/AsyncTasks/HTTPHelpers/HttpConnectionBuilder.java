/*
 * Contract for turning an endpoint string into an HttpURLConnection.
 */
package com.beltelio.globalfollowme.AsyncTasks.HTTPHelpers;

import java.net.HttpURLConnection;

public interface HttpConnectionBuilder {
    public abstract HttpURLConnection openConnection(String url) throws Exception;
}
