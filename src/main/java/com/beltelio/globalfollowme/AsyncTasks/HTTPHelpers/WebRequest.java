/*
 * Holds the settings of one HTTP request (endpoint, method, content type, credentials and body)
 * and turns them into a header map. getHeaders adds a Content-Length from the body and fills in an
 * empty POST body. getMultiPartHeaders leaves the length and the body alone. Both write into the
 * same stored map, so entries from setHeaders, addHeader and earlier calls stay in it.
 */
package com.beltelio.globalfollowme.AsyncTasks.HTTPHelpers;

import android.util.Base64;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class WebRequest {
    private String soapAction;
    private String endpoint;
    private String contenttype;
    private String requestMethod;
    private String basicAuthString;
    private String authToken;
    private String requestContent;
    /**
     * Raw map shared by setHeaders, addHeader and both header getters, all of which change it in
     * place.
     */
    private Map headers;
    private String contentLanguage;
    private String previewJobID;


    public String getRequestContent() {
        return requestContent;
    }

    public void setRequestContent(String requestContent) {
        this.requestContent = requestContent;
    }

    public void setRequestObject(Object reqObj, Type reqType) {
        try {
            Gson gson = new Gson();
            // On a serialization error the previous content stays.
            requestContent = gson.toJson(reqObj, reqType);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public String getSoapAction() {
        return soapAction;
    }

    public void setSoapAction(String soapAction) {
        this.soapAction = soapAction;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getContenttype() {
        return contenttype;
    }

    public void setContenttype(String contenttype) {
        this.contenttype = contenttype;
    }

    public String getBasicAuthString() {
        return basicAuthString;
    }

    // builds the Basic Authorization value used in the request headers
    public void setBasicAuth(String userName, String password) {
        StringBuilder authBuffer = new StringBuilder();
        if (TextUtil.isValid(userName)) {
            authBuffer.append(userName);
        }
        authBuffer.append(':');
        if (TextUtil.isValid(password)) {
            authBuffer.append(password);
        }
        // A missing part leaves just the colon, so two nulls encode ":". NO_WRAP keeps the value on
        // one line, as a header needs.
        this.basicAuthString = "Basic " + Base64.encodeToString(authBuffer.toString().getBytes(), Base64.NO_WRAP);
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String auth) {
        // Stored with the "bearer " prefix, so a null argument gives "bearer null".
        this.authToken = "bearer " + auth;
    }

    public String getPreviewJobID() {
        return previewJobID;
    }

    public void setPreviewJobID(String previewJobID) {
        this.previewJobID = previewJobID;
    }


    public Map getHeaders() {
        // The map is created lazily and kept, so repeated calls add to the same map and each call
        // re-puts the current values.
        if (headers == null) {
            headers = new HashMap();
        }
        if ((this.contenttype != null) && (this.contenttype.length() > 0)) {
            headers.put("Content-Type", this.contenttype);
        }
        if ((this.contentLanguage != null) && (this.contentLanguage.length() > 0)) {
            headers.put("Content-Language", this.contentLanguage);
        }
        if ((basicAuthString != null) && (basicAuthString.length() > 0)) {
            headers.put("Authorization", basicAuthString);
        }
        // Checked after basic auth, so a bearer token overwrites the Basic Authorization value
        // when both are set.
        if ((authToken != null) && (authToken.length() > 0)) {
            headers.put("Authorization", authToken);
        }
        if ((soapAction != null) && (soapAction.length() > 0)) {
            headers.put("SOAPAction", soapAction);
        }
        if ((this.requestContent != null) && (this.requestContent.length() > 0)) {
            try {
                // Counts UTF-8 bytes, not chars: a body of "é" gives a Content-Length of 2.
                headers.put("Content-Length", "" + this.requestContent.getBytes("UTF-8").length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (this.requestMethod.equalsIgnoreCase("post")) {
            this.requestContent = "";
            headers.put("Content-Length", "" + this.requestContent.length());
        }

        return headers;
    }

    /**
     * Same headers as getHeaders but without Content-Length, and requestContent is left untouched.
     */
    public Map getMultiPartHeaders() {
        if (headers == null) {
            headers = new HashMap();
        }
        if ((this.contenttype != null) && (this.contenttype.length() > 0)) {
            headers.put("Content-Type", this.contenttype);
        }
        if ((this.contentLanguage != null) && (this.contentLanguage.length() > 0)) {
            headers.put("Content-Language", this.contentLanguage);
        }
        if ((basicAuthString != null) && (basicAuthString.length() > 0)) {
            headers.put("Authorization", basicAuthString);
        }
        if ((authToken != null) && (authToken.length() > 0)) {
            headers.put("Authorization", authToken);
        }
        if ((soapAction != null) && (soapAction.length() > 0)) {
            headers.put("SOAPAction", soapAction);
        }
        return headers;
    }

    public void setHeaders(Map headers) {
        // The given map is stored, not copied, so later getter calls add entries to the caller's
        // map.
        this.headers = headers;
    }

    public void addHeader(String name, String value) {
        if (headers == null) {
            headers = new HashMap();
        }
        // Replaces any existing value for the same name. The getters may later overwrite names
        // they manage, such as Content-Type or Authorization.
        headers.put(name, value);
    }

    public String getContentLanguage() {
        return contentLanguage;
    }

    public void setContentLanguage(String contentLanguage) {
        this.contentLanguage = contentLanguage;
    }

}
