/*
 * Extension functions on NewOrdersFragment that switch between the orders list and a no-orders
 * message. They also enable swipe-to-refresh only while the list is scrolled to its very top. They
 * read the fragment's view, so call them only after it is created.
 */
package com.syvenia.wepaymoney.fragment.management

import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.AbsListView
import android.widget.ListView
import android.widget.TextView
import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.fragment.NewOrdersFragment

/**
 * Управление визуальным состоянием фрагмента список/сообщение
 */
fun NewOrdersFragment.listVisualState() {
    view!!.findViewById<TextView>(R.id.noOrdersMessageTextView).visibility = View.GONE
    view!!.findViewById<ListView>(R.id.newOrdersListView).visibility = View.VISIBLE
}

fun NewOrdersFragment.messageVisualState() {
    view!!.findViewById<TextView>(R.id.noOrdersMessageTextView).visibility = View.VISIBLE

    // Заменяет список при отсутствии заказа
    view!!.findViewById<ListView>(R.id.newOrdersListView).visibility = View.GONE
}

/**
 * Настройка обновления листингу с помощью свайпа
 */
fun NewOrdersFragment.setupScroll() {
    view!!.findViewById<ListView>(R.id.newOrdersListView).setOnScrollListener(object: AbsListView.OnScrollListener {
        override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) { }
        override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {

            // Inside the callback, view is the scrolled list, so this lookup finds the list
            // itself; the fragment's view is reached through this@setupScroll.
            val list = view!!.findViewById<ListView>(R.id.newOrdersListView)
            // An empty list counts as top 0, which with firstVisibleItem 0 enables refresh.
            val topRowVerticalPosition = if (list == null || list.childCount == 0) 0 else list.getChildAt(0).top
            // For example, item 0 with top -12 (partly scrolled off) disables refresh, so a
            // downward swipe scrolls the list instead.
            this@setupScroll.view!!.findViewById<SwipeRefreshLayout>(R.id.mainRefreshLayout).isEnabled = firstVisibleItem == 0 && topRowVerticalPosition >= 0
        }
    })

}
