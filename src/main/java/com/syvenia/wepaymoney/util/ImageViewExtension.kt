/*
 * Waits until the ImageView is about to draw, then has Glide load the URL as a bitmap,
 * center-cropped, with the placeholder resource shown until the image arrives.
 */
package com.syvenia.wepaymoney.util

import android.content.Context
import android.view.ViewTreeObserver
import android.widget.ImageView

import com.bumptech.glide.Glide

fun ImageView.setUrlAsBitmap(context: Context, url: String, placeHolderId: Int) {
    // Captured so the anonymous listener, where this means the listener, can hand the view to
    // Glide as its target.
    val imageView = this
    viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener{
        override fun onPreDraw(): Boolean {
            // Removing itself first makes the load run once, on the first draw pass after layout.
            this@setUrlAsBitmap.viewTreeObserver?.removeOnPreDrawListener(this)
            Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(placeHolderId)
                    .into(imageView)

            // Returning true lets the current frame draw.
            return true
        }
    })
}
