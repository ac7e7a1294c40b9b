// Stand-in for the Microsoft sign-in library's MsalException (com.microsoft.identity.client), the
// failure handed to AuthenticationCallback.onError in LoginActivity.
package com.microsoft.identity.client;

public class MsalException extends Exception {
    public MsalException(String message) {
        super(message);
    }
}
