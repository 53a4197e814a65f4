/*
 * Switches the transactions screen between its list and its empty message. The two functions set
 * opposite visibilities, so exactly one of the two views shows after either call.
 */
package com.syvenia.wepaymoney.activity.management

import android.view.View
import android.widget.ListView
import android.widget.TextView

import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.activity.TransactionsActivity

fun TransactionsActivity.setListVisualState()
{
     (this.findViewById(R.id.transactionsListView) as ListView).visibility = View.VISIBLE
     (this.findViewById(R.id.noTransactionsMessageTextView) as TextView).visibility = View.GONE
}

fun TransactionsActivity.setMessageVisualState()
{
    (this.findViewById(R.id.transactionsListView) as ListView).visibility = View.GONE
    (this.findViewById(R.id.noTransactionsMessageTextView) as TextView).visibility = View.VISIBLE
}
