// Stand-in for the Microsoft sign-in library's User (com.microsoft.identity.client): a signed-in
// account, as LoginActivity lists and removes it.
package com.microsoft.identity.client;

public class User {
    private final String userIdentifier;
    private final String displayableId;
    private final String name;

    User(String userIdentifier, String displayableId, String name) {
        this.userIdentifier = userIdentifier;
        this.displayableId = displayableId;
        this.name = name;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    /** The sign-in name (e-mail form). */
    public String getDisplayableId() {
        return displayableId;
    }

    public String getName() {
        return name;
    }
}
