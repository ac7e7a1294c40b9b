// Stand-in for the Microsoft sign-in library's AuthenticationResult
// (com.microsoft.identity.client): the access token and account LoginActivity reads.
package com.microsoft.identity.client;

public class AuthenticationResult {
    private final String accessToken;
    private final User user;

    AuthenticationResult(String accessToken, User user) {
        this.accessToken = accessToken;
        this.user = user;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public User getUser() {
        return user;
    }
}
