/*
 * Stand-in for Play services' signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * Keeps just id, name and scopes, unlike the real account's email and tokens.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final Set<Scope> grantedScopes;

    GoogleSignInAccount(String id, String displayName, Scope[] grantedScopes) {
        this.id = id;
        this.displayName = displayName;
        this.grantedScopes = Set.of(grantedScopes);
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Set<Scope> getGrantedScopes() {
        return grantedScopes;
    }
}
