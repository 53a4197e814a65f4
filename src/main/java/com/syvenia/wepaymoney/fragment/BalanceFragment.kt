/*
 * Shows a balance tab that inflates its layout once, wires its buttons and two text fields to a
 * BalanceViewModel, and updates single views when the view model reports a changed property
 * through a notifier object. The view model is created lazily on first use and cleaned up in
 * onDestroy. The start command runs when the view exists and the tab is visible: in onViewCreated
 * if the tab is already visible, and in setUserVisibleHint on each visible hint after the view
 * exists. Pull-to-refresh and the tab's refresh method both swap the swipe spinner for a thin
 * progress bar, which the view model's refreshCompletedCommand stops.
 */
package com.syvenia.wepaymoney.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import com.syvenia.kotlinframework.command.RelayCommand
import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.activity.DialogAmountMethodActivity
import com.syvenia.wepaymoney.activity.MainActivity
import com.syvenia.wepaymoney.common.BalanceVisualState
import com.syvenia.wepaymoney.fragment.base.MainTabFragment
import com.syvenia.wepaymoney.fragment.management.setMobileVisualState
import com.syvenia.wepaymoney.fragment.management.setWebMoneyVisualState
import com.syvenia.wepaymoney.viewModel.BalanceViewModel

import kotlinx.android.synthetic.main.fragment_balance.*

class BalanceFragment : MainTabFragment() {
    //region Fields
    private var fragmentView: View? = null
    // These two flags gate the start command: each entry point sets its own flag and then checks
    // the other one.
    private var isViewCreated = false
    private var isVisibleToUser = false

    private val viewModel: BalanceViewModel by lazy {
        viewModelResolver.resolveBalanceViewModel(propertyNotifier)
    }
    // Routes property names from the view model to the matching view. The names come from property
    // references, so renaming a property keeps the match. canNotify reports false once isDestroyed
    // is set.
    private val propertyNotifier = object: INotifyPropertyChanged {
        override fun canNotify(): Boolean {
            return !isDestroyed
        }
        override fun propertyChanged(propertyName: String) {
            if (propertyName == BalanceViewModel::amountMethodTitle.name)
                chooseMethodButton.setText(viewModel.amountMethodTitle)
            else if (propertyName == BalanceViewModel::visualState.name)
                setVisualState()
            else if (propertyName == BalanceViewModel::amountValue.name)
                amountTextView.setText(viewModel.amountValue.toString())
        }
    }
    //endregion

    //region Base Methods
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The first inflated view is kept and returned on later calls instead of being inflated
        // again.
        if (fragmentView == null)
            fragmentView = inflater!!.inflate(R.layout.fragment_balance, container, false)

        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupLayout()
        setupRefreshLayout()

        isViewCreated = true
        if (isVisibleToUser)
            viewModel.startCommand.execute()
    }
    //endregion

    //region MainTab Methods
    override fun refresh() {
        // The swipe spinner is hidden at once, and the progress bar shows the work until
        // refreshCompletedCommand stops it.
        mainRefreshLayout.isRefreshing = false
        smoothProgress(true)
        viewModel.refreshCommand.execute()
    }
    //endregion

    //region Visibility Methods
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        this.isVisibleToUser = isVisibleToUser

        if (isVisibleToUser && isViewCreated)
            viewModel.startCommand.execute()

        // Leaving the tab closes any open keyboard.
        if (!isVisibleToUser)
            hideKeyboard()
    }
    //endregion

    //region Setup Methods
    private fun setupLayout() {
        chooseMethodButton.setOnClickListener{
            activity!!.startActivity(Intent(activity, DialogAmountMethodActivity::class.java))
        }
        withdrawButton.setOnClickListener {
            viewModel.withdrawCommand.execute()
        }
        transactionsButton.setOnClickListener {
            viewModel.transactionsCommand.execute()
        }
        partnersButton.setOnClickListener {
            viewModel.partnersCommand.execute()
        }

        setupWebMoneyEditText()
        setupPhoneEditText()

        amountTextView.setText(viewModel.amountValue.toString())

        // The view model calls these back. This one expects a non-null message and a MainActivity
        // host.
        viewModel.showErrorCommand = RelayCommand { message: String? ->
            (activity as MainActivity).showSnackbarMessage(message!!)
        }

        viewModel.refreshCompletedCommand = RelayCommand<Any?> {
            mainRefreshLayout.isRefreshing = false
            smoothProgress(false)
        }
    }

    private fun smoothProgress(isBusy: Boolean) {
        if (isBusy) {
            smoothPgoressBar.isIndeterminate = true
            smoothPgoressBar.progressiveStart()
        }
        else {
            smoothPgoressBar.isIndeterminate = false
            smoothPgoressBar.progressiveStop()
        }
    }

    private fun setupRefreshLayout() {
        // Same sequence as refresh().
        mainRefreshLayout.setOnRefreshListener {
            mainRefreshLayout.isRefreshing = false
            smoothProgress(true)
            viewModel.refreshCommand.execute()
        }
    }

    private fun setupWebMoneyEditText() {
        // The field starts as "R" with the cursor placed after it.
        webMoneyEditText.setText("R")
        Selection.setSelection(webMoneyEditText.text,
                webMoneyEditText.text.length)

        webMoneyEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Only the presence of an "R" anywhere is checked, not where it sits, so "12R" is
                // kept. Deleting everything from "R123" resets the field to "R".
                if (!s.toString().contains("R")) {
                    webMoneyEditText.setText("R")
                    Selection.setSelection(webMoneyEditText.text,
                            webMoneyEditText.text.length)
                }

                viewModel.webMoney = s.toString()
            }
        })
    }

    private fun setupPhoneEditText() {
        phoneNumberEditText.setText("8")
        Selection.setSelection(phoneNumberEditText.text,
                phoneNumberEditText.text.length)

        phoneNumberEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Same rule with "8": editing "8912" into "912" resets the field to "8", while
                // "7981" is kept because it contains an 8.
                if (!s.toString().contains("8")) {
                    phoneNumberEditText.setText("8")
                    Selection.setSelection(phoneNumberEditText.text,
                            phoneNumberEditText.text.length)
                }

                viewModel.phone = s.toString()
            }
        })
    }
    //endregion

    //region Helper Methods
    private fun setVisualState() {
        // For any other state value, neither layout helper runs and the views stay as they were.
        if (viewModel.visualState == BalanceVisualState.Mobile)
            setMobileVisualState()
        if (viewModel.visualState == BalanceVisualState.WebMoney)
            setWebMoneyVisualState()
    }

    private fun hideKeyboard() {
        // The keyboard is hidden only while the fragment is attached and some view in the activity
        // has focus, because its window token is needed.
        if (activity != null) {
            val keyboard = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            if (activity!!.currentFocus != null)
                keyboard.hideSoftInputFromWindow(activity!!.currentFocus!!.windowToken, 0)
        }
    }
    //endregion

    //region Lifecycle Methods
    override fun onDestroy() {
        // The view model is cleaned up before the base teardown. Because the property is lazy,
        // reaching this line creates the view model if it was never used.
        viewModel.cleanup()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    //endregion
}
