/*
 * Posts its arguments as a form-encoded body to the server URL on a background thread and parses
 * the JSON reply into an AuthTicket, which becomes the listeners' success result.
 */
package com.beltelio.globalfollowme.AsyncTasks;

import android.content.Context;

import com.beltelio.globalfollowme.AsyncTasks.HTTPHelpers.WebRequest;
import com.beltelio.globalfollowme.Models.External.AuthTicket;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;

public class GetTokenAsyncTask extends
        BaseAsyncTask {

    public GetTokenAsyncTask(int requestCode, Context context) {
        super(requestCode,context);
    }

    public GetTokenAsyncTask(Context context) {
        super(context);
    }


    @Override
    protected Object doInBackground(Object... args) {
        String response;
        Gson gson = new Gson();
        WebRequest webRequest = new WebRequest();
        webRequest.setEndpoint(getServerUrl());
        // Only Accept is added as a header here; no auth token is set, unlike the job requests.
        webRequest.addHeader("Accept", "application/json");
        webRequest.setRequestMethod("POST");
        webRequest.setContenttype("application/x-www-form-urlencoded");
        try {
            // Each argument should be a key=value string; getPostData joins them with '&', so
            // calling with no arguments throws before anything is sent.
            webRequest.setRequestContent(getPostData(args));

            response = sendtoServer(webRequest);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            response = "";

        } catch (Exception e) {
            e.printStackTrace();
            response = "";
        }
        // Any failure leaves response as "", Gson returns null for empty input, and success stays
        // false, so listeners get onFail with null. A reply that is not JSON fails the same way.
        AuthTicket ticket = null;
        try {
            ticket = gson.fromJson(response, AuthTicket.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
            // Cleared here because sendtoServer already marked the HTTP exchange a success; this
            // turns an unreadable reply into onFail.
            success = false;
        }
        return ticket;
    }

}
