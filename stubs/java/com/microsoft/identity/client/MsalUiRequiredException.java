// Stand-in for the Microsoft sign-in library's MsalUiRequiredException (com.microsoft.identity.client), the
// failure type LoginActivity's callbacks test for.
package com.microsoft.identity.client;

public class MsalUiRequiredException extends MsalException {
    public MsalUiRequiredException(String message) {
        super(message);
    }
}
