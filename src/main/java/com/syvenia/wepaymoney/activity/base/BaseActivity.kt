/*
 * Base class for the app's AppCompat activities. It reads the view-model and service resolvers
 * from the bootstrapper of `MainApplication`, so the host application must be that class. It
 * builds styled error snackbars and indeterminate progress dialogs. It also records destruction in
 * a flag.
 */
package com.syvenia.wepaymoney.activity.base

import android.app.ProgressDialog
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.syvenia.wepaymoney.MainApplication
import com.syvenia.wepaymoney.R
import com.syvenia.wepaymoney.contracts.IServiceResolver
import com.syvenia.wepaymoney.contracts.IViewModelResolver
import com.syvenia.wepaymoney.contracts.service.ILocalizationService
import com.syvenia.wepaymoney.util.getColorFromResource

open class BaseActivity : AppCompatActivity() {

    /**
     * Becomes true when `onDestroy` starts and is never reset, so later callbacks can check it
     * before touching views.
     */
    var isAppCompatDestroyed = false

    /**
     * Re-read on every access. The cast throws `ClassCastException` if the application is not
     * `MainApplication`.
     */
    protected val viewModelResolver: IViewModelResolver
        get() = (application as MainApplication).bootstrapper.viewModelResolver

    protected val serviceResolver: IServiceResolver
        get() = (application as MainApplication).bootstrapper.serviceResolver

    protected fun getErrorSnackbar(layoutView: View, message: String, length: Int) : Snackbar {
        val snackBar = Snackbar.make(layoutView, message, length)
        // The cast gives access to the snackbar's own layout, where the support library's
        // `snackbar_text` view is looked up.
        val layout = snackBar.view as Snackbar.SnackbarLayout
        val textView = layout.findViewById<TextView>(R.id.snackbar_text)
        textView.setTextColor(getColorFromResource(R.color.err_snackbar_text))
        textView.setGravity(Gravity.CENTER)

        layout.setBackgroundColor(getColorFromResource(R.color.err_snackbar_background));
        return snackBar
    }

    /**
     * The dialog is returned unshown, so the caller must call `show()` and later dismiss it.
     */
    fun createProgressDialog(message: String) : ProgressDialog {
        val progress = ProgressDialog(this)
        progress.isIndeterminate = true
        progress.setMessage(message)

        return progress
    }

    override fun onDestroy() {
        isAppCompatDestroyed = true
        super.onDestroy()
    }

    /**
     * Resolved once on first access and then cached. It needs the application, so it can't be used
     * before the activity is attached.
     */
    protected val localizationService: ILocalizationService by lazy {
        serviceResolver.resolveLocalizationService()
    }
}
