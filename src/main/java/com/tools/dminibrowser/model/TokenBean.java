/*
 * Holds the session token parsed from a login response, read-only.
 */
package com.tools.dminibrowser.model;

/**
 * Login result: {"token": ...}.
 */
public class TokenBean {
    private String token;

    public String getToken() {
        return token;
    }
}
