/*
 * Runs the registration screen by connecting its password fields, Google sign-in button,
 * registration button and "already registered" link to a RegistrationViewModel. Text typed into
 * the two password fields flows into the view model. The view model answers in two ways: through
 * the notifier, which shows or hides the progress dialog and enables or disables the password
 * fields, and through RelayCommands assigned here, which show errors and set the Google button
 * text. A successful Google sign-in passes the account email to the view model. Registration runs
 * only after the phone-state permission check passes.
 */
package com.syvenia.wepaymoney.activity

import android.Manifest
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
import com.syvenia.wepaymoney.viewModel.RegistrationViewModel
import com.syvenia.wepaymoney.widget.PasswordTransformation
import com.syvenia.wepaymoney.widget.RoundedEditText

/**
 * Registration activity
 */
class RegistrationActivity : GoogleSignInActivity()
{
    /**
     * The layout must be set before setupLayout, because setupLayout looks up every view by id.
     */
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        setupLayout()
    }

    /**
     * View state machine
     */
    private val viewModel: RegistrationViewModel by lazy {
        // The view model is resolved lazily on first access inside setupLayout, after
        // construction. Because of that, the notifier declared below is already initialized when
        // it is passed in.
        viewModelResolver.resolveRegistrationViewModel(notifier)
    }

    /**
     * Routes view-model property-change notifications to UI updates by matching the property name.
     */
    private val notifier = object: INotifyPropertyChanged
    {
        override fun propertyChanged(propertyName: String)
        {
            // Matching on the property reference's name keeps this in step if the property is
            // renamed. Names other than isBusy and isEditEnabled are ignored.
            if (propertyName == RegistrationViewModel::isBusy.name)
            {
                progressDialogAppearance()
            }
            else if (propertyName == RegistrationViewModel::isEditEnabled.name)
            {
                passwordEditEnable(viewModel.isEditEnabled)
            }
        }

        override fun canNotify(): Boolean
        {
            // Once isAppCompatDestroyed is set, notifications are refused, so no callback touches
            // the views of a destroyed activity.
            return !isAppCompatDestroyed
        }
    }

    /**
     * Choose layout appearance and all required actions
     */
    private fun setupLayout()
    {
        findViewById<RoundedEditText>(R.id.passwordEditText).transformationMethod = PasswordTransformation()
        findViewById<RoundedEditText>(R.id.passwordConfirmEditText).transformationMethod = PasswordTransformation()

        // Each text change writes the field's full current text into the view model, not just the
        // typed delta.
        findViewById<RoundedEditText>(R.id.passwordEditText).addTextChangedListener(FrameworkTextWatcher(
                { text -> viewModel.password = text }))
        findViewById<RoundedEditText>(R.id.passwordConfirmEditText).addTextChangedListener(FrameworkTextWatcher(
                { text -> viewModel.passwordConfirmation = text }))

        findViewById<Button>(R.id.googleSignInButton).setOnClickListener { googleSignIn() }
        findViewById<Button>(R.id.registrationButton).setOnClickListener { registration() }
        findViewById<TextView>(R.id.alreadyRegisteredTextView).setOnClickListener {
            viewModel.loginCommand.execute()
        }

        viewModel.showErrorCommand = RelayCommand {
            // A null message throws NullPointerException rather than showing an empty snackbar.
            getErrorSnackbar(findViewById<LinearLayout>(R.id.mainLayout), it ?: throw NullPointerException(), Snackbar.LENGTH_SHORT).show()
        }
        viewModel.setGoogleButtonTextCommand = RelayCommand { findViewById<Button>(R.id.googleSignInButton).text = it }
        // Both password fields start unfocusable and stay that way until the view model reports
        // isEditEnabled as true.
        passwordEditEnable(false)

        // Failure and error callbacks do nothing. Only a successful sign-in reaches the view
        // model.
        signInListener = object: GoogleSignInListener
        {
            override fun googleSignInFailed() { }

            override fun onError(errorMessage: String) { }

            override fun googleSignInSuccess(googleSignInAccount: GoogleSignInAccount)
            {
                // An account without an email throws instead of passing null on.
                viewModel.setGoogleEmailCommand.execute(googleSignInAccount.email ?: throw NullPointerException())
            }
        }
    }

    /**
     * Pressed on registration
     */
    private fun registration()
    {
        if (hasPermission())
        {
            viewModel.registrationCommand.execute()
        }
        else
        {
            showPermissionNeededMessage {
                // The callback is assigned before requestPermission so the answer is handled. For
                // example, (true, READ_PHONE_STATE) runs registration and (false, any permission)
                // shows the cancel message. A grant of any other permission does nothing.
                permissionAction = { result: Boolean, permission: String ->
                    if (permission == Manifest.permission.READ_PHONE_STATE && result)
                    {
                        viewModel.registrationCommand.execute()
                    }
                    if (!result)
                    {
                        showPermissionCancelMessage()
                    }
                }
                requestPermission()
            }
        }
    }

    /**
     * Permission answer
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Choose enable or not passwords fields
     * @param isEnabled is enabled
     */
    private fun passwordEditEnable(isEnabled: Boolean)
    {
        // Only focusability is changed, so the fields stay visible and look the same but cannot
        // take focus or keyboard input.
        findViewById<RoundedEditText>(R.id.passwordEditText).isFocusable = isEnabled
        findViewById<RoundedEditText>(R.id.passwordEditText).isFocusableInTouchMode = isEnabled
        findViewById<RoundedEditText>(R.id.passwordConfirmEditText).isFocusable = isEnabled
        findViewById<RoundedEditText>(R.id.passwordConfirmEditText).isFocusableInTouchMode = isEnabled
    }

    /**
     * Connect dialog to State
     */
    private fun progressDialogAppearance()
    {
        // The inherited progressDialog follows the current isBusy value each time that property
        // changes.
        if (viewModel.isBusy)
        {
            progressDialog.show()
        }
        else
        {
            progressDialog.dismiss()
        }
    }
}
