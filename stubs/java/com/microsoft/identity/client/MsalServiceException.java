// Stand-in for the Microsoft sign-in library's MsalServiceException (com.microsoft.identity.client), the
// failure type LoginActivity's callbacks test for.
package com.microsoft.identity.client;

public class MsalServiceException extends MsalException {
    public MsalServiceException(String message) {
        super(message);
    }
}
