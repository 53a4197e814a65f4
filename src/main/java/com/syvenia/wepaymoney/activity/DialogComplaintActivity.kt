/*
 * Shows a dialog-styled screen where the user writes a complaint about an order item passed in the
 * launching intent and sends it through ComplaintViewModel. onCreate builds the layout, wires the
 * text field and buttons to the view model, assigns the close and message commands, and only then
 * starts the view model with the order item. While the request runs, isBusy changes come back
 * through the notifier and show or hide a progress dialog. The result message's OK button closes
 * the screen through the same close command the view model holds.
 */
package com.syvenia.wepaymoney.activity

import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.view.Window
import android.widget.Button
import android.widget.EditText
import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.kotlinframework.listener.FrameworkTextWatcher
import com.syvenia.wepaymoney.MainApplication
import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.activity.base.BaseDialogActivity
import com.syvenia.wepaymoney.common.Navigation
import com.syvenia.wepaymoney.model.result.OrderItem
import com.syvenia.wepaymoney.viewModel.ComplaintViewModel

class DialogComplaintActivity: BaseDialogActivity() {

    /**
     * Lazy, so the view model is resolved on first use in onCreate, by which time the notifier
     * below has already been initialised.
     */
    private val viewModel: ComplaintViewModel by lazy { (application as MainApplication).bootstrapper.viewModelResolver.resolveComplaintViewModel(notifier) }

    private lateinit var progressDialog: ProgressDialog

    private val notifier = object : INotifyPropertyChanged {
        // Property changes are dropped once the activity is destroyed, so dialogs are never shown
        // on a dead window.
        override fun canNotify(): Boolean = !isActivityDestroyed

        override fun propertyChanged(propertyName: String) { when(propertyName) {
            ComplaintViewModel::isBusy.name -> progressDialogAppearance()
        }}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.activity_dialog_complaint)

        setupLayout()

        // Runs after setupLayout so the close and message commands are assigned before the view
        // model can call them; throws if the extras are missing or the extra is not an OrderItem.
        viewModel.startCommand.execute(intent.extras!!.getSerializable(Navigation.complaintDialog) as OrderItem)
    }

    private fun setupLayout() {
        // Must be assigned before any isBusy change reaches progressDialogAppearance, which is why
        // it happens before the start command.
        progressDialog = createProgressDialog()

        findViewById<EditText>(R.id.complaintEditText).addTextChangedListener(FrameworkTextWatcher { viewModel.complaint = it })
        findViewById<Button>(R.id.sendButton).setOnClickListener { viewModel.sendCommand.execute() }
        findViewById<Button>(R.id.cancelButton).setOnClickListener { finish() }

        viewModel.closeCommand = RelayCommand<Any?> { finish() }
        // The non-null assertion throws if the view model sends a null message.
        viewModel.showMessageCommand = RelayCommand { showMessageDialog(it!!) }
    }

    private fun createProgressDialog(): ProgressDialog {
        val progressDialog = ProgressDialog(this@DialogComplaintActivity)
        progressDialog.isIndeterminate = true
        progressDialog.setMessage(getString(R.string.sending_request))
        return progressDialog
    }

    private fun showMessageDialog(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) {dialog, which ->
                viewModel.closeCommand.execute()
            }
            .show()
    }

    private fun progressDialogAppearance() {
        if (viewModel.isBusy) {
            progressDialog.show()
        } else {
            progressDialog.dismiss()
        }
    }
}
