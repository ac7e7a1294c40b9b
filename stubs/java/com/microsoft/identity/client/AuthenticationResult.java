// Stand-in for the Microsoft sign-in library's AuthenticationResult
// (com.microsoft.identity.client): the access token LoginActivity reads.
package com.microsoft.identity.client;

public class AuthenticationResult {
    private final String accessToken;

    AuthenticationResult(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
