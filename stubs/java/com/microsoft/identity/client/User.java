// Stand-in for the Microsoft sign-in library's User (com.microsoft.identity.client): a signed-in
// account, as LoginActivity lists and removes it.
package com.microsoft.identity.client;

public class User {
    private final String userIdentifier;
    private final String name;

    User(String userIdentifier, String name) {
        this.userIdentifier = userIdentifier;
        this.name = name;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public String getName() {
        return name;
    }
}
