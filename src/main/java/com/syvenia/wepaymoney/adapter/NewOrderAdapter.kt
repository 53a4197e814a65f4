/*
 * Binds each OrderItem of a list to a new-order row with an icon, title and price over alternating
 * background colours. getView inflates fragment_new_order_item only when no recycled row is given.
 * It keeps the looked-up child views in a NewOrderViewHolder stored as the row's tag, then
 * rewrites every displayed field from the item at that position so a reused row shows current
 * data.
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

class NewOrderAdapter(context: Context, items: List<OrderItem>): ArrayAdapter<OrderItem>(context, 0, items) {

    override fun getView(position: Int, primaryConvertView: View?, parent: ViewGroup?): View? {
        val orderItem = getItem(position)

        val holder: NewOrderViewHolder
        var convertView = primaryConvertView

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_new_order_item, parent, false)
            holder = NewOrderViewHolder()

            holder.orderItemLayout = convertView.findViewById(R.id.orderTitleMainLayout) as LinearLayout
            holder.iconImageView = convertView.findViewById(R.id.orderItemImageView) as ImageView
            holder.titleTextView = convertView.findViewById(R.id.orderNameTextView) as TextView
            holder.priceTextView = convertView.findViewById(R.id.orderPriceTextView) as TextView

            convertView?.tag = holder
        } else {
            // A reused row skips findViewById, and the holder from its first inflation is read
            // back from the tag.
            holder = convertView.tag as NewOrderViewHolder
        }

        // Set on every bind so a recycled row takes the colour of its new position.
        holder.orderItemLayout?.setBackgroundColor(context.getColorFromResource(getBackgroundColorId(position)))
        holder.titleTextView?.text = orderItem.title
        holder.priceTextView?.text = orderItem.price
        holder.iconImageView?.setUrlAsBitmap(context, orderItem.icon, R.drawable.app_icon)

        return convertView
    }

    /**
     * Gives a colour resource id for the caller to resolve. When MathUtil.isOdd(position) holds,
     * the row gets order_item_even_background, otherwise order_item_odd_background.
     */
    private fun getBackgroundColorId(position: Int): Int{
        return if (MathUtil.isOdd(position)) R.color.order_item_even_background else R.color.order_item_odd_background
    }

    /**
     * Cached child views of one row, null until filled when the row is inflated.
     */
    inner class NewOrderViewHolder{
        var orderItemLayout: LinearLayout? = null
        var iconImageView: ImageView? = null
        var titleTextView: TextView? = null
        var priceTextView: TextView? = null
    }
}
