package com.beltelio.globalfollowme.Models.External;

/**
 * The token service's answer. Field names are the OAuth JSON keys that Gson matches.
 */
public class AuthTicket {
    private String access_token;
    private String refresh_token;
    private int expires_in;
    private String token_type;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getToken_type() {
        return token_type;
    }
}
