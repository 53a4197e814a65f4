/*
 * Drives Google sign-in for activities that extend this base, and reports the outcome through
 * signInListener. googleSignIn shows a progress dialog, builds the GoogleApiClient once, then
 * signIn makes sure the GET_ACCOUNTS permission is held before connecting. A successful connection
 * launches the Google sign-in screen, and its result is parsed in getSignInResult. A failed
 * connection is resolved once through the activity that ConnectionResult supplies, and returning
 * from it retries the connection. The flags isResolving and shouldResolve are shared across these
 * callbacks so that only one resolution runs at a time, and only while a sign-in is pending.
 */
package com.syvenia.wepaymoney.activity.base

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity

import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.Scopes
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Scope
import com.google.android.gms.plus.Plus
import com.syvenia.wepaymoney.model.event.GoogleSignInListener

open class GoogleSignInActivity : BasePermissionCheckActivity(),
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Assigned in onCreate, so the sign-in methods must only run after onCreate or this lateinit
     * access throws.
     */
    protected lateinit var progressDialog: ProgressDialog

    private var googleApiClient: GoogleApiClient? = null
    /**
     * True while a resolution activity started in onConnectionFailed is open, so repeated failure
     * callbacks do not launch a second one; it is cleared when the RcSignIn result returns.
     */
    private var isResolving = false
    /**
     * Set by signIn for a user-started sign-in and cleared on connection or a rejected resolution;
     * while false, failures only show the signed-out dialog.
     */
    private var shouldResolve = false

    private val GoogleSignInTokenId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com"
    /**
     * These request codes are distinct so that onActivityResult and onRequestPermissionsResult can
     * tell the resolution, sign-in and permission flows apart.
     */
    private val RcSignIn = 50
    private val RcSignInForResult = 51
    private val GetAccountsPermission = 52

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressDialog = createProgressDialog(localizationService.working)
    }

    /**
     * Every call on the listener is null-safe, so with no listener the outcome is dropped and only
     * the dialogs appear.
     */
    var signInListener: GoogleSignInListener? = null

    fun googleSignIn() {
        showProgressDialog(true)

        // The client is built once and reused for later sign-ins.
        if (googleApiClient == null) createGoogleSignIn()

        signIn()
    }

    private fun createGoogleSignIn() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(Scope(Scopes.PROFILE))
                .requestScopes(Scope(Scopes.EMAIL))
                .requestIdToken(GoogleSignInTokenId)
                .build()

        googleApiClient = GoogleApiClient.Builder(this)
                .addConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
                    override fun onConnected(bundle: Bundle?) {
                        shouldResolve = false

                        // The sign-in intent is launched only after a connection, and its result
                        // comes back under RcSignInForResult.
                        startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), RcSignInForResult)
                    }

                    override fun onConnectionSuspended(cause: Int) {
                        AlertDialog.Builder(this@GoogleSignInActivity)
                                .setMessage("Google onConnectionSuspended")
                                .setPositiveButton("Ok") { _, _ -> }
                                .show()
                    }
                })
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Plus.API)
                .build()
    }

    private fun signIn() {
        shouldResolve = true

        // Without permission the flow stops here, and onRequestPermissionsResult calls signIn
        // again once access is granted.
        if (!hasGetAccountsPermission())
            requestGetAccountsPermission()
        else {
            // Disconnecting first means the reconnect fires onConnected again, which is what opens
            // the sign-in screen.
            if (googleApiClient?.isConnected!!) {
                googleApiClient?.disconnect()
                googleApiClient?.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL)
            } else googleApiClient?.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The progress dialog is hidden for every result, including ones from unrelated request
        // codes.
        showProgressDialog(false)

        // Any other request code, including one a subclass starts, is reported to the listener as
        // onError.
        if (requestCode == RcSignIn) {
            if (resultCode != AppCompatActivity.RESULT_OK) {
                shouldResolve = false
                signInListener?.googleSignInFailed()
                showSignInFailedDialog()
            }
            // After a rejected resolution shouldResolve is false, so if this retry fails again it
            // shows the signed-out dialog instead of starting another resolution.
            isResolving = false
            googleApiClient?.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL)
        } else if (requestCode == RcSignInForResult) {
            getSignInResult(data)
        } else signInListener?.onError("onActivityResult error")
    }

    private fun getSignInResult(data: Intent?) {
        if (data != null) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            // A success result with no account is treated as a failure.
            if (result.isSuccess && result.signInAccount != null) {
                if (signInListener != null)
                    signInListener?.googleSignInSuccess(result.signInAccount!!)
            } else {
                signInListener?.googleSignInFailed()
                showSignInFailedDialog()
            }
        } else {
            signInListener?.googleSignInFailed()
            showSignInFailedDialog()
        }
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == GetAccountsPermission) {
            // An empty grantResults array, as returned when the request is interrupted, counts as
            // a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                signIn()
            } else {
                showProgressDialog(false)
                signInListener?.onError("Ошибка получения разрешения")
            }
        }
    }

    override fun onConnectionFailed(result: ConnectionResult) {
        // Resolution is attempted only if a sign-in is pending and no resolution is already open.
        if (!isResolving && shouldResolve) {
            if (result.hasResolution()) {
                try {
                    result.startResolutionForResult(this, RcSignIn)
                    isResolving = true
                } catch (e: IntentSender.SendIntentException) {
                    isResolving = false
                    // If the resolution intent cannot be sent, the flag is cleared and a plain
                    // reconnect is tried.
                    googleApiClient?.connect()
                }

            } else {
                showProgressDialog(false)
                AlertDialog.Builder(this)
                        .setMessage("Could not resolve the connection result " + result.errorMessage + " код: " + result.errorCode)
                        .setPositiveButton("Ok") { _, _ -> }
                        .show()
            }
        } else {
            // Show the signed-out UI
            showProgressDialog(false)
            AlertDialog.Builder(this)
                    .setMessage("Show the signed-out UI")
                    .setPositiveButton("Ok") { _, _ -> }
                    .show()
        }
    }

    private fun showSignInFailedDialog() {
        AlertDialog.Builder(this)
                .setMessage("Ошибка Google sign in")
                .setPositiveButton("Ok") { _, _ -> }
                .show()
    }

    private fun hasGetAccountsPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
                this, Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestGetAccountsPermission() {
        ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.GET_ACCOUNTS), GetAccountsPermission)
    }

    private fun showProgressDialog(isBusy: Boolean) {
        // Nothing is shown or dismissed once the activity is finishing.
        if (!isFinishing) {
            if (isBusy)
                progressDialog.show()
            else {
                progressDialog.dismiss()
            }
        }
    }
}
