// Stand-in for the Microsoft sign-in library's MsalClientException (com.microsoft.identity.client), the
// failure type LoginActivity's callbacks test for.
package com.microsoft.identity.client;

public class MsalClientException extends MsalException {
    public MsalClientException(String message) {
        super(message);
    }
}
