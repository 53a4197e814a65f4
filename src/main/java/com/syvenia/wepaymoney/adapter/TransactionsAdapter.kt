/*
 * Binds each OrderHistoryItem of a list to a transaction row showing a title and an amount. Rows
 * are recycled: getView inflates fragment_transaction_item only when no convertView is given and
 * caches the child views in a TransactionsViewHolder kept as the row's tag. On each call it then
 * sets the title, amount text and background from the item at that position.
 */
package com.syvenia.wepaymoney.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView

import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.model.result.OrderHistoryItem
import com.syvenia.wepaymoney.util.getColorFromResource
import com.syvenia.wepaymoney.util.MathUtil

class TransactionsAdapter(context: Context, items: List<OrderHistoryItem>): ArrayAdapter<OrderHistoryItem>(context, 0, items) {

    override fun getView(position: Int, primaryConvertView: View?, parent: ViewGroup?): View? {
        val transactionItem = getItem(position)

        val holder: TransactionsViewHolder

        var convertView = primaryConvertView

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_transaction_item, parent, false)
            holder = TransactionsViewHolder()

            holder.mainLayout = convertView.findViewById(R.id.mainLayout) as LinearLayout
            holder.titleTextView = convertView.findViewById(R.id.titleTextView) as TextView
            holder.amountTextView = convertView.findViewById(R.id.amountTextView) as TextView

            convertView?.tag = holder
        } else {
            holder = convertView.tag as TransactionsViewHolder
        }

        holder.titleTextView?.text = transactionItem.title
        // The price is shown with the rouble suffix appended, so a price of 150 is displayed as
        // "150 руб.".
        holder.amountTextView?.text = "${transactionItem.price} руб."
        // Set on every bind so a recycled row takes the colour of its new position.
        holder.mainLayout?.setBackgroundColor(context.getColorFromResource(getBackgroundColorId(position)))

        return convertView
    }

    private fun getBackgroundColorId(position: Int): Int{
        // When MathUtil.isEven(position) holds, the row gets transactions_even_background.
        // Otherwise it gets the platform's transparent colour, which leaves the parent's
        // background visible.
        return if (MathUtil.isEven(position)) R.color.transactions_even_background else android.R.color.transparent
    }

    private val DateTimeFormat = "dd-MM-yyy HH:mm"

    /**
     * Child views of one row, filled once at inflation and read back from the view tag on reuse.
     */
    inner class TransactionsViewHolder{
        var mainLayout: LinearLayout? = null
        var titleTextView: TextView? = null
        var amountTextView: TextView? = null
    }
}
