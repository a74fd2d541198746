/*
 * Username and password for the login request body, fixed at construction with no getters.
 */
package com.tools.dminibrowser.model;

/**
 * Request body of POST /login.
 */
public class LoginParam {
    private String username;
    private String password;

    public LoginParam(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
