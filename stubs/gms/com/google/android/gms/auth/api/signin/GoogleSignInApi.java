// Plain stand-in for Google Play services sign-in (GoogleSignInApi), not the real library.
// The "sign-in screen" is the device's own account picker (AccountManager), and its result is
// read as follows:
//   AccountManager.KEY_ACCOUNT_NAME  the picked account's name, taken as the email (required;
//                                    missing or empty means the sign-in failed)
//   "id"                             optional extra: the account id; defaults to the email
//   "displayName"                    optional extra: the display name; defaults to the part of
//                                    the email before '@' (the whole name if it has no '@')
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.common.api.GoogleApiClient;

/** Sign-in through the device's account picker. The one instance is Auth.GoogleSignInApi. */
public final class GoogleSignInApi {

    private static final String EXTRA_ID = "id";
    private static final String EXTRA_DISPLAY_NAME = "displayName";
    private static final String[] GOOGLE_ACCOUNT_TYPES = {"com.google"};

    /** Only Auth creates this; the app uses Auth.GoogleSignInApi. */
    public GoogleSignInApi() { }

    /** An intent for the device's account picker, limited to Google accounts. */
    @SuppressWarnings("deprecation")
    public Intent getSignInIntent(GoogleApiClient client) {
        // The client is ignored, unlike Play services, which builds its sign-in intent from the
        // options given to the client.
        if (Build.VERSION.SDK_INT >= 26) {
            return AccountManager.newChooseAccountIntent(
                    null, null, GOOGLE_ACCOUNT_TYPES, null, null, null, null);
        }
        // The form above exists from API 26; the app's minSdk is 19.
        return AccountManager.newChooseAccountIntent(
                null, null, GOOGLE_ACCOUNT_TYPES, false, null, null, null, null);
    }

    /**
     * Reads the picked account from the picker's result intent. A null intent or one without an
     * account name gives a failed result (isSuccess false, getSignInAccount null).
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (isEmpty(email)) {
            return new GoogleSignInResult(null);
        }
        String id = data.getStringExtra(EXTRA_ID);
        String displayName = data.getStringExtra(EXTRA_DISPLAY_NAME);
        if (isEmpty(id)) {
            id = email;
        }
        if (isEmpty(displayName)) {
            int at = email.indexOf('@');
            displayName = at > 0 ? email.substring(0, at) : email;
        }
        return new GoogleSignInResult(new GoogleSignInAccount(id, displayName, email));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
