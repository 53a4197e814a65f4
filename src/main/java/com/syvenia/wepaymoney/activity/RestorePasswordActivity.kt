/*
 * Runs the password-restore screen on top of a RestorePasswordViewModel. The email field feeds the
 * view model, the restore button runs restorePasswordCommand, and the "remember password" link
 * runs rememberedPasswordCommand. Notifications from the view model drive three things: the
 * progress dialog, the screen's visual state and the message text. setupLayout creates the dialog
 * before the view model is first resolved.
 */
package com.syvenia.wepaymoney.activity

import android.app.ProgressDialog
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.kotlinframework.listener.FrameworkTextWatcher
import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.activity.base.BaseActivity
import com.syvenia.wepaymoney.activity.management.visualStateNormal
import com.syvenia.wepaymoney.activity.management.visualStateSuccess
import com.syvenia.wepaymoney.common.RestorePasswordVisualState
import com.syvenia.wepaymoney.viewModel.RestorePasswordViewModel
import com.syvenia.wepaymoney.widget.RoundedEditText

/**
 * Restore password activity
 */
class RestorePasswordActivity : BaseActivity()
{
    /**
     * This lateinit field is assigned only in setupLayout, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var progressDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_restore_password)
        setupLayout()
    }

    /**
     * State machine
     */
    private val viewModel: RestorePasswordViewModel by lazy {
        // Resolved lazily on first access, which is the showErrorCommand assignment in
        // setupLayout. The earlier lambdas only read the view model when they run.
        viewModelResolver.resolveRestorePasswordViewModel(notifier)
    }

    private val notifier = object: INotifyPropertyChanged
    {
        // Names other than isBusy, visualState and messageText are ignored.
        override fun propertyChanged(propertyName: String)
        {
            if (propertyName == RestorePasswordViewModel::isBusy.name)
            {
                progressDialogAppearance()
            }
            else if (propertyName == RestorePasswordViewModel::visualState.name)
            {
                setVisualState()
            }
            else if (propertyName == RestorePasswordViewModel::messageText.name)
            {
                // The message text is copied to the view unchanged on every change notification.
                findViewById<TextView>(R.id.messageTextView).text = viewModel.messageText
            }
        }

        override fun canNotify(): Boolean
        {
            // Suppresses notifications once isAppCompatDestroyed is set, so no view is touched
            // after destruction.
            return !isAppCompatDestroyed
        }
    }

    /**
     * Set layout appearance and required actions
     */
    private fun setupLayout()
    {
        // Creating the dialog first means a busy notification raised while the view model is
        // resolved finds it already initialized.
        progressDialog = createProgressDialog(localizationService.restoring)

        findViewById<RoundedEditText>(R.id.recoverPasswordEmailEditText).addTextChangedListener(FrameworkTextWatcher(
                { text -> viewModel.email = text }))

        findViewById<Button>(R.id.recoverPasswordButton).setOnClickListener {
            viewModel.restorePasswordCommand.execute()
        }
        findViewById<TextView>(R.id.rememberPasswordTextView).setOnClickListener {
            viewModel.rememberedPasswordCommand.execute()
        }

        viewModel.showErrorCommand = RelayCommand {
            // A null message throws NullPointerException instead of showing an empty snackbar.
            getErrorSnackbar(findViewById<LinearLayout>(R.id.mainLayout), it ?: throw NullPointerException(), Snackbar.LENGTH_SHORT).show()
        }
    }

    /**
     * Activate dialog by the state
     */
    private fun progressDialogAppearance()
    {
        if (viewModel.isBusy)
        {
            progressDialog.show()
        }
        else
        {
            progressDialog.dismiss()
        }
    }

    /**
     * Set layout appearance by the state
     */
    private fun setVisualState()
    {
        // These are two independent checks, so a visual state other than Normal or Success leaves
        // the layout unchanged.
        if (viewModel.visualState == RestorePasswordVisualState.Normal)
        {
            visualStateNormal()
        }

        if (viewModel.visualState == RestorePasswordVisualState.Success)
        {
            visualStateSuccess()
        }
    }
}
