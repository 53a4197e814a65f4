/*
 * Shows one order's details and passes the user's actions to an OrderInfoViewModel, redrawing
 * parts of the screen whenever the view model reports a changed property. onCreate reads the
 * OrderInfoConfiguration from the intent extras and wires buttons and warning messages to view
 * model commands. It then asks for permission if needed and starts the view model with the order
 * item. The view model calls back through the notifier and can also open the complaint screen or
 * Google sign-in through commands this activity assigns.
 */
package com.syvenia.wepaymoney.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.activity.base.GoogleSignInActivity
import com.syvenia.wepaymoney.activity.management.descriptionVisibility
import com.syvenia.wepaymoney.activity.management.setMessages
import com.syvenia.wepaymoney.activity.management.setVisualState
import com.syvenia.wepaymoney.common.Navigation
import com.syvenia.wepaymoney.model.configuration.OrderInfoConfiguration
import com.syvenia.wepaymoney.model.event.GoogleSignInListener
import com.syvenia.wepaymoney.util.setUrlAsBitmap
import com.syvenia.wepaymoney.viewModel.OrderInfoViewModel
import com.syvenia.wepaymoney.widget.WarningMessage

class OrderInfoActivity : GoogleSignInActivity() {
    /**
     * Resolved on first access during onCreate, after construction, so propertyChangedNotifier is
     * already set even though it is declared further down.
     */
    private val viewModel: OrderInfoViewModel by lazy {
        viewModelResolver.resolveOrderInfoViewModel(propertyChangedNotifier)
    }

    /**
     * Set in onCreate before setupLayout reads hasComplain; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var configuration: OrderInfoConfiguration

    private val propertyChangedNotifier = object : INotifyPropertyChanged{
        // Returns false once isAppCompatDestroyed is true, so a caller that checks it can skip
        // updates to a torn-down screen.
        override fun canNotify(): Boolean =
            !isAppCompatDestroyed

        // Compares the name with each property's Kotlin name, so one call runs at most one branch
        // and an unknown name changes nothing.
        override fun propertyChanged(propertyName: String) {
            if (propertyName == OrderInfoViewModel::orderItem.name)
                bindData()
            if (propertyName == OrderInfoViewModel::infoConfiguration.name) {
                setMessages(viewModel.infoConfiguration)
                setVisualState(viewModel.infoConfiguration)
            }
            if (propertyName == OrderInfoViewModel::threedayMessage.name)
                findViewById<WarningMessage>(R.id.threeDayWarningMessage)
                    .text = viewModel.threedayMessage
            if (propertyName == OrderInfoViewModel::isDescriptionAvailable.name)
                descriptionVisibility(viewModel.isDescriptionAvailable)
            if (propertyName == OrderInfoViewModel::isFeedbackTimeReady.name)
                setFeedbackWarningButtonText()
            if (propertyName == OrderInfoViewModel::isBusy.name)
                progressDialogAppearance()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_info)

        // The !! throws if the activity was started without extras, and the cast throws if the
        // value under Navigation.orderInfo is not an OrderInfoConfiguration.
        configuration = intent.extras!!.getSerializable(Navigation.orderInfo)
                as OrderInfoConfiguration

        // Runs before startCommand, so listeners and the injected commands exist before the view
        // model starts publishing changes.
        setupLayout()

        permissionLogic()

        viewModel.startCommand.execute(configuration.orderItem)
    }

    override fun onResume() {
        super.onResume()
        // The review timer runs only while this screen is paused, such as while the user is in
        // another app, and stops when they return.
        viewModel.stopReviewTimerCommand.execute()
    }

    override fun onPause() {
        super.onPause()
        viewModel.startReviewTimerCommand.execute()
    }

    private fun setupLayout(){
        findViewById<Button>(R.id.googlePlayButton).setOnClickListener { viewModel.googlePlayCommand.execute() }
        findViewById<WarningMessage>(R.id.installWarningMessage).isButtonVisible = true
        findViewById<WarningMessage>(R.id.threeDayWarningMessage).isButtonVisible = true
        findViewById<WarningMessage>(R.id.runWarningMessage).isButtonVisible = true
        findViewById<WarningMessage>(R.id.feedbackWarningMessage).isButtonVisible = true
        findViewById<WarningMessage>(R.id.installWarningMessage).setButtonClickListener { viewModel.confirmInstallCommand.execute() }
        findViewById<WarningMessage>(R.id.runWarningMessage).setButtonClickListener { viewModel.confirmLaunchCommand.execute() }
        findViewById<WarningMessage>(R.id.threeDayWarningMessage).setButtonClickListener  { viewModel.confirmThreeDayCommand.execute() }
        findViewById<WarningMessage>(R.id.feedbackWarningMessage).setButtonClickListener  { viewModel.confirmFeedbackCommand.execute() }
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        findViewById<Button>(R.id.complainButton).visibility = if(configuration.hasComplain) View.VISIBLE else View.INVISIBLE
        findViewById<Button>(R.id.complainButton).setOnClickListener {
            viewModel.complaintCommand.execute()
        }

        // Sets the initial label, because the notifier updates it only on later
        // isFeedbackTimeReady changes.
        setFeedbackWarningButtonText()

        // These commands let the view model trigger actions that need the activity, namely
        // starting another activity and Google sign-in.
        viewModel.goToComplaintCommand = RelayCommand({
            openComplaintDialog()
        })
        viewModel.googleSignInCommand = RelayCommand({
            googleSignIn()
        })
        signInListener = object : GoogleSignInListener {
            override fun googleSignInSuccess(googleSignInAccount: GoogleSignInAccount) {
                viewModel.googleSignInSuccessCommand.execute(googleSignInAccount)
            }
            // Only a successful sign-in reaches the view model; failures and error messages are
            // dropped.
            override fun googleSignInFailed() { /* ignore */ }
            override fun onError(errorMessage: String) { /* ignore */}
        }
    }

    private fun setFeedbackWarningButtonText(){
        val text = if (viewModel.isFeedbackTimeReady) R.string.confirm else R.string.give_feedback
        findViewById<WarningMessage>(R.id.feedbackWarningMessage).buttonText = getString(text)
    }

    /**
     * permissionAction is assigned before requestPermission so the result handler is in place; on
     * denial the cancel message is shown, and the second callback argument is ignored.
     */
    private fun permissionLogic(){
        if (!hasPermission())
            showPermissionNeededMessage {
                permissionAction = { success, _ ->
                    if(!success) showPermissionCancelMessage()
                }
                requestPermission()
            }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun showDialog(message: String, onOk: ()->Unit = {}){
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("Ok") { _, _ -> onOk() }
            .show()
    }

    private fun bindData(){
        // run makes the order item the receiver, so title, price, description and icon are its
        // properties, and the activity context must be named as this@OrderInfoActivity.
        viewModel.orderItem.run {
            findViewById<TextView>(R.id.titleTextView).text = title
            findViewById<TextView>(R.id.priceTextView).text = price
            findViewById<TextView>(R.id.descriptionTextView).text = description
            findViewById<ImageView>(R.id.iconImageView).setUrlAsBitmap(this@OrderInfoActivity, icon,
                R.drawable.app_icon)
        }
    }

    private fun openComplaintDialog(){
        val intent = Intent(this, DialogComplaintActivity::class.java)
        val bundle = Bundle()
        // The whole order item goes to DialogComplaintActivity as a serializable extra under
        // Navigation.complaintDialog.
        bundle.putSerializable(Navigation.complaintDialog, viewModel.orderItem)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    private fun progressDialogAppearance(){
        // Called on every isBusy change, so the dialog stays open exactly while the view model
        // reports busy.
        if (viewModel.isBusy)
            progressDialog.show()
        else
            progressDialog.dismiss()
    }
}
