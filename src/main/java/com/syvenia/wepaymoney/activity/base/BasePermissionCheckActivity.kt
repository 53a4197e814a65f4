/*
 * Adds a READ_PHONE_STATE flow to `BaseActivity`. `hasPermission` checks the current grant, and
 * `requestPermission` asks the system with code 60. The system's reply arrives in
 * `onRequestPermissionsResult`, which passes it to `permissionAction`, so callers assign that
 * callback before requesting. `showPermissionNeededMessage` runs `onOk` when OK is tapped.
 */
package com.syvenia.wepaymoney.activity.base

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

open class BasePermissionCheckActivity : BaseActivity(){

    /**
     * Called with `(granted, permission name)`. The default ignores both.
     */
    var permissionAction: (Boolean, String) -> Unit = {_,_ -> }
    protected val ReadPhoneStateCode = 60

    protected fun hasPermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED
    }
    fun requestPermission() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE), ReadPhoneStateCode)
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray) {

        // Every request code is forwarded, and only the first result is read. An empty result
        // array gives `(false, "")`.
        if (grantResults.size > 0) {

            val granted = grantResults[0] == PackageManager.PERMISSION_GRANTED
            permissionAction(granted, permissions[0])
        } else {
            permissionAction(false, "")
        }
    }

    fun showPermissionCancelMessage() {
        AlertDialog.Builder(this)
            .setMessage("Разрешение необходимо для дальнейшей работы!")
            .setPositiveButton("OK") { _, _ -> }
            .show()
    }

    protected fun showPermissionNeededMessage(onOk: () -> Unit) {
        AlertDialog.Builder(this)
            .setMessage("Для дальнейшей работы, необходимо получить разрешение")
            .setPositiveButton("OK") { _, _ -> onOk() }
            .show()
    }
}
