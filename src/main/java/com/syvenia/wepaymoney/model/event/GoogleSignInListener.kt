/*
 * Callback contract for a Google sign-in flow: success carrying the account, failure without
 * details, or an error message.
 */
package com.syvenia.wepaymoney.model.event

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

interface GoogleSignInListener{

    fun onError(errorMessage : String)

    fun googleSignInSuccess(googleSignInAccount: GoogleSignInAccount)

    fun googleSignInFailed()
}
