// Plain stand-in for Google Play services sign-in (GoogleSignInOptions), not the real library.
// The options are kept but change nothing: the account picker always returns the account's email.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

/** What a sign-in asks for: scopes and a server client id for an id token. */
public final class GoogleSignInOptions {

    /**
     * Play services' default asks for the user's id and basic profile; this one holds no scopes
     * and no client id.
     */
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(new ArrayList<Scope>(), null);

    private final List<Scope> scopes;
    private final String serverClientId;

    private GoogleSignInOptions(List<Scope> scopes, String serverClientId) {
        this.scopes = scopes;
        this.serverClientId = serverClientId;
    }

    public static final class Builder {

        private final List<Scope> scopes;
        private String serverClientId;

        /** Starts from the given options. */
        public Builder(GoogleSignInOptions options) {
            scopes = new ArrayList<Scope>(options.scopes);
            serverClientId = options.serverClientId;
        }

        public Builder requestScopes(Scope scope) {
            scopes.add(scope);
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new ArrayList<Scope>(scopes), serverClientId);
        }
    }
}
