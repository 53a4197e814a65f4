/*
 * Shows a dialog for choosing between a mobile option and a WebMoney option, driven by
 * AmountMethodViewModel. A tap on either layout runs the matching view-model command. The view
 * model reports changes through propertyChangedNotifier, which redraws the matching radio image.
 * onCreate sets the layout before setupLayout wires the clicks and replaces closeCommand with one
 * that finishes the activity, and startCommand runs only after that.
 */
package com.syvenia.wepaymoney.activity

import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.wepaymoney.MainApplication
import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.activity.base.BaseDialogActivity
import com.syvenia.wepaymoney.viewModel.AmountMethodViewModel

public class DialogAmountMethodActivity : BaseDialogActivity() {

    /**
     * Resolved on first access, which happens in setupLayout during onCreate, so
     * propertyChangedNotifier is already initialised when it is passed in.
     */
    private val viewModel  by lazy {
        (getApplication() as MainApplication).bootstrapper.viewModelResolver.resolveAmountMethodViewModel(propertyChangedNotifier)
    }

    private val propertyChangedNotifier = object : INotifyPropertyChanged {

        // Returns false once isActivityDestroyed is set, so the sender can skip notices after the
        // activity is gone.
        override fun canNotify(): Boolean {
            return isActivityDestroyed.not()
        }

        override fun propertyChanged(propertyName: String) {
            // Names are compared with names taken from property references, so renaming a
            // view-model property keeps these checks in step.
            if(propertyName == AmountMethodViewModel::isMobileChecked.name){
                chooseMobile()
            }

            if(propertyName == AmountMethodViewModel::isWebMoneyChecked.name){
                chooseWebMoney()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<BaseDialogActivity>.onCreate(savedInstanceState)

        // Android needs window features requested before content is set, so this call must stay
        // ahead of setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog_amount_method)

        setupLayout()

        viewModel!!.startCommand.execute()
    }

    private fun setupLayout() {

        (findViewById(R.id.webMoneyLayout) as RelativeLayout).setOnClickListener {
            viewModel!!.chooseWebMoneyCommand.execute()
        }

        (findViewById(R.id.mobileLayout) as RelativeLayout).setOnClickListener {
            viewModel!!.chooseMobileCommand.execute()
        }

        // Replaced before startCommand runs, so a close raised by the view model finishes this
        // dialog.
        viewModel!!.closeCommand = RelayCommand({_ : Any? -> finish() });
    }

    private  fun chooseWebMoney() {
        // The image follows the current flag instead of the notice itself, so repeated notices
        // draw the same state.
        if(viewModel!!.isWebMoneyChecked){
            setChecked(findViewById(R.id.webMoneyRadioImageView) as ImageView)
        }
        else{
            setUnchecked(findViewById(R.id.webMoneyRadioImageView) as ImageView)
        }
    }

    private  fun chooseMobile() {
        if(viewModel!!.isMobileChecked) {
            setChecked(findViewById(R.id.mobileRadioImageView) as ImageView)
        }
        else{
            setUnchecked(findViewById(R.id.mobileRadioImageView) as ImageView)
        }
    }

    private fun setChecked(imageView: ImageView) {
        imageView.setImageResource(R.drawable.radio_yes)
    }

    private fun setUnchecked(imageView: ImageView) {
        imageView.setImageResource(R.drawable.radio_no)
    }
}
