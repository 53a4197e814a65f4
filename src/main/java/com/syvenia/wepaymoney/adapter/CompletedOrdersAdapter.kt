/*
 * Binds each OrderItem of a list to a completed-order row showing an icon, title, price and a paid
 * or not-paid label over alternating background colours. getView inflates the row layout only when
 * the list offers no recycled view. It keeps the looked-up child views in a
 * CompletedOrderViewHolder stored as the row's tag, and on every call rewrites each displayed
 * field from the item at that position. Because rows are reused, each bind has to set every field,
 * including the label's visibility and colour, or a row would show data left from an earlier
 * order.
 */
package com.syvenia.wepaymoney.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.model.result.OrderItem
import com.syvenia.wepaymoney.util.getColorFromResource
import com.syvenia.wepaymoney.util.setUrlAsBitmap
import com.syvenia.wepaymoney.util.MathUtil

class CompletedOrdersAdapter(context: Context, items: List<OrderItem>): ArrayAdapter<OrderItem>(context, 0, items) {

    /**
     * primaryConvertView is the row the list hands back for reuse, or null when a new one must be
     * inflated. It is copied into a local var so a freshly inflated view can replace it.
     */
    override fun getView(position: Int, primaryConvertView: View?, parent: ViewGroup?): View? {
        val orderItem = getItem(position)

        val holder: CompletedOrderViewHolder
        var convertView = primaryConvertView

        if (convertView == null) {
            // attachToRoot is false because the list view, not the inflater, adds the row to
            // parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_completed_order_item, parent, false)
            holder = CompletedOrderViewHolder()

            holder.orderItemLayout = convertView?.findViewById(R.id.orderTitleMainLayout) as LinearLayout
            holder.iconImageView = convertView?.findViewById(R.id.orderItemImageView) as ImageView
            holder.titleTextView = convertView?.findViewById(R.id.orderNameTextView) as TextView
            holder.priceTextView = convertView?.findViewById(R.id.orderPriceTextView) as TextView
            holder.paidTextView = convertView?.findViewById(R.id.paidTextView) as TextView

            convertView?.tag = holder
        } else {
            // A reused row was inflated by the branch above, so its tag already holds the holder
            // and findViewById is not run again on each bind.
            holder = convertView.tag as CompletedOrderViewHolder
        }

        holder.titleTextView?.text = orderItem.title
        holder.priceTextView?.text = orderItem.price
        holder.iconImageView?.setUrlAsBitmap(context, orderItem.icon, R.drawable.app_icon)
        // Shown on every bind so a reused row never stays hidden.
        holder.paidTextView?.visibility = View.VISIBLE

        setNotPaid(holder.paidTextView, orderItem.isPaid)

        holder.orderItemLayout?.setBackgroundColor(context.getColorFromResource(getBackgroundColorId(position)))

        return convertView
    }

    /**
     * Writes the label and its colour for both states, so a recycled row never keeps the
     * previous order's status.
     */
    private fun setNotPaid(paidTextView: TextView?, isPaid: Boolean){
        paidTextView?.text = context.resources.getString(if (isPaid) R.string.completed else R.string.not_completed)
        paidTextView?.setTextColor(context.getColorFromResource(if (isPaid) R.color.paid_color else R.color.not_paid_color))
    }

    /**
     * Returns a colour resource id that the caller resolves. When MathUtil.isOdd(position) is true
     * the row gets order_item_even_background, otherwise order_item_odd_background, so adjacent
     * rows differ.
     */
    private fun getBackgroundColorId(position: Int): Int{
        return if (MathUtil.isOdd(position)) R.color.order_item_even_background else R.color.order_item_odd_background
    }

    /**
     * Child views of one row, null until getView fills them when the row is inflated.
     */
    inner class CompletedOrderViewHolder{
        var orderItemLayout: LinearLayout? = null
        var iconImageView: ImageView? = null
        var titleTextView: TextView? = null
        var priceTextView: TextView? = null
        var paidTextView: TextView? = null
    }
}
