/*
 * Handles sign-in by email and password or by Google account, with LoginViewModel holding the
 * state and doing the work. Typing in the two fields updates the view model, and the view model
 * calls back through commands to show errors or fill in the email field. Email login first checks
 * a permission: if it is missing, a message is shown and the permission is requested, and
 * permissionAction then starts the login once READ_PHONE_STATE is granted. A successful Google
 * sign-in passes the account to the view model. The progress dialog follows the view model's
 * isBusy flag through the notifier, which stops relaying changes once the activity is destroyed.
 */
package com.syvenia.wepaymoney.activity

import android.os.Bundle
import android.support.design.widget.Snackbar
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.kotlinframework.listener.FrameworkTextWatcher
import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.activity.base.GoogleSignInActivity
import com.syvenia.wepaymoney.model.event.GoogleSignInListener
import com.syvenia.wepaymoney.viewModel.LoginViewModel
import com.syvenia.wepaymoney.widget.PasswordTransformation
import com.syvenia.wepaymoney.widget.RoundedEditText

class LoginActivity : GoogleSignInActivity() {

    /**
     * Lazy, so the view model is resolved through the base class's resolver on first use, after
     * the notifier is initialised.
     */
    private val viewModel: LoginViewModel by lazy { viewModelResolver.resolveLoginViewModel(notifier) }

    private val notifier = object : INotifyPropertyChanged {
        override fun canNotify(): Boolean = !isAppCompatDestroyed

        override fun propertyChanged(propertyName: String) { when(propertyName) {
            LoginViewModel::isBusy.name -> progressDialogAppearance()
        }}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_login)

        setupLayout()
    }

    private fun setupLayout() {
        // Masks the typed password in the field.
        findViewById<RoundedEditText>(R.id.passwordEditText).transformationMethod = PasswordTransformation()

        findViewById<RoundedEditText>(R.id.loginEmailEditText).addTextChangedListener(FrameworkTextWatcher { viewModel.email = it })
        findViewById<RoundedEditText>(R.id.passwordEditText).addTextChangedListener(FrameworkTextWatcher { viewModel.password = it })
        findViewById<Button>(R.id.loginButton).setOnClickListener { login() }
        findViewById<Button>(R.id.registrationButton).setOnClickListener { viewModel.registrationCommand.execute() }
        findViewById<Button>(R.id.passwordButton).setOnClickListener { viewModel.restorePasswordCommand.execute() }

        // Errors appear as a short snackbar on the main layout; the non-null assertion throws if
        // the view model sends a null message.
        viewModel.showErrorCommand = RelayCommand { getErrorSnackbar(findViewById<LinearLayout>(R.id.mainLayout), it!!, Snackbar.LENGTH_SHORT).show() }
        // Setting the text notifies the field's text watchers, including the one registered above
        // for the email.
        viewModel.setEmailCommand = RelayCommand { findViewById<RoundedEditText>(R.id.loginEmailEditText).setText(it, TextView.BufferType.EDITABLE) }

        findViewById<Button>(R.id.googleSignInButton).setOnClickListener { googleSignIn() }

        signInListener = object : GoogleSignInListener {

            override fun googleSignInSuccess(googleSignInAccount : GoogleSignInAccount) {
                viewModel.setGoogleDataCommand.execute(googleSignInAccount)
            }

            override fun googleSignInFailed() {

            }

            override fun onError(errorMessage: String) {

            }

        }

        // Gets the result of a permission request: login runs only when READ_PHONE_STATE was
        // granted, and a denial of any permission shows the cancel message instead. For example,
        // READ_PHONE_STATE denied gives only the cancel message.
        permissionAction = { isSuccess, permission ->
            if (permission == android.Manifest.permission.READ_PHONE_STATE && isSuccess)     {
                viewModel.loginCommand.execute()
            }

            if (!isSuccess) {
                showPermissionCancelMessage()
            }
        }
    }

    /**
     * Logs in at once if the permission is held; otherwise the request happens only after the user
     * has seen the explanation message.
     */
    private fun login() {
        if (hasPermission()) {
            viewModel.loginCommand.execute()
        } else {
            showPermissionNeededMessage { requestPermission() }
        }
    }

    /**
     * The progress dialog here is inherited from the base class; it is shown while isBusy is true
     * and dismissed when it is false.
     */
    private fun progressDialogAppearance() {
        if (viewModel.isBusy) {
            progressDialog.show()
        } else {
            progressDialog.dismiss()
        }
    }
}
