// Stand-in for the Microsoft sign-in library's AuthenticationCallback
// (com.microsoft.identity.client), written from LoginActivity's two callbacks.
package com.microsoft.identity.client;

public interface AuthenticationCallback {
    void onSuccess(AuthenticationResult result);

    void onError(MsalException exception);

    void onCancel();
}
