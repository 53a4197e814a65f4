/*
 * Shows the user's partner link and referral total, and shares the link on demand. The view model
 * is resolved lazily with propertyNotifier. When the view model reports a change by property name,
 * propertyNotifier copies partnersUrl or refAmount into the matching text view. Each onResume runs
 * startCommand, and the share button runs shareCommand.
 */
package com.syvenia.wepaymoney.activity

import android.os.Bundle

import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.activity.base.BaseActivity
import com.syvenia.wepaymoney.viewModel.PartnersViewModel
import kotlinx.android.synthetic.main.activity_partners.*

class PartnersActivity : BaseActivity()
{
    private val viewModel: PartnersViewModel by lazy {
        viewModelResolver.resolvePartnersViewModel(propertyNotifier)
    }



    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_partners)

        setupLayout()
    }

    private fun setupLayout()
    {
        shareButton.setOnClickListener {
            viewModel.shareCommand.execute()

        }
    }

    override fun onResume()
    {
        super.onResume()

        // Runs on every resume, not only the first one, so the data is loaded again each time the
        // screen comes back.
        viewModel.startCommand.execute()
    }

    private val propertyNotifier = object : INotifyPropertyChanged
    {
        override fun canNotify(): Boolean
        {
            return !isAppCompatDestroyed
        }

        override fun propertyChanged(propertyName: String)
        {
            // Matches by the property reference's name, so the string compared is "partnersUrl".
            if (propertyName == PartnersViewModel::partnersUrl.name)
            {
                partnersTextView.text = viewModel.partnersUrl
            }

            if (propertyName == PartnersViewModel::refAmount.name)
            {
                // A refAmount of 150 shows as the total_amount text, a space, then "150 руб.".
                refAmountTextView.text = getString(R.string.total_amount) + " " + viewModel.refAmount + " руб."
            }
        }
    }
}
