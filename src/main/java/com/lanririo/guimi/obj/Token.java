/*
 * Holds the token string for the single stored row; only a getter is exposed.
 */
package com.lanririo.guimi.obj;

/**
 * The signed-in account's access token, kept in the app's database (one row).
 */
public class Token {
    private int id;
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
