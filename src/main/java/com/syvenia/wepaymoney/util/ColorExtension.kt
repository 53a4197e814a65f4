/*
 * Resolves color and drawable resources by id, using the Context method on API 23 and later and
 * the Resources method before that.
 */
package com.syvenia.wepaymoney.util

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build

fun Activity.getColorFromResource(id: Int) : Int {
    // Context.getColor needs API 23 (M); older releases use the deprecated Resources call.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) getColor(id) else resources.getColor(id)
}

/**
 * The same version split as the color lookup, applied to drawables.
 */
fun Activity.getDrawableFromResource(id: Int) : Drawable {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) getDrawable(id) else resources.getDrawable(id)
}

/**
 * Same fallback for any Context, not just an Activity.
 */
fun Context.getColorFromResource(id: Int) : Int {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) getColor(id) else resources.getColor(id)
}
