/*
 * Extension functions on the completed-orders fragment switch between its order list and its
 * no-orders message, making one VISIBLE and the other GONE. Both look the views up on every call
 * and use view!!, so they must run while the fragment has a view, or they throw.
 */
package com.syvenia.wepaymoney.fragment.management

import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.fragment.CompletedOrdersFragment

/**
 * Управление визуальным состоянием фрагмента завершённых заказов (список/сообщение)
 */
fun CompletedOrdersFragment.listVisualState() {
    // Only one of the list and the message is visible at a time. GONE frees the layout space for
    // the other.
    view!!.findViewById<TextView>(R.id.noOrdersMessageTextView).visibility = View.GONE
    view!!.findViewById<ListView>(R.id.completedOrdersListView).visibility = View.VISIBLE
}

/**
 * Used when there are no completed orders to list.
 */
fun CompletedOrdersFragment.messageVisualState() {
    view!!.findViewById<TextView>(R.id.noOrdersMessageTextView).visibility = View.VISIBLE

    // Заменяет список при отсутствии заказа
    view!!.findViewById<ListView>(R.id.completedOrdersListView).visibility = View.GONE
}
