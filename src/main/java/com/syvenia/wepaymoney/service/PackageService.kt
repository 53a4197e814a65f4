/*
 * Answers whether a package name appears among the applications listed by the foreground
 * activity's package manager, rebuilding the full name list on every query.
 */
package com.syvenia.wepaymoney.service

import android.content.pm.PackageManager
import com.syvenia.wepaymoney.contracts.service.IPackageService
import com.syvenia.wepaymoney.model.platform.ActivityReceiver

class PackageService(private val activityReceiver: ActivityReceiver) : IPackageService {

    override fun isAppInstalled(packageName: String): Boolean {
        return getInstalledPackages().contains(packageName)
    }

    private fun getInstalledPackages(): List<String> {
        // With no foreground activity the chain yields null, the list stays empty and
        // isAppInstalled returns false.
        val packagesInfo = activityReceiver.foregroundActivity?.packageManager?.getInstalledApplications(PackageManager.GET_META_DATA)
        val installedPackages = mutableListOf<String>()

        if (packagesInfo != null)
            packagesInfo.forEach { info ->
                installedPackages.add(info.packageName)
            }

        return installedPackages
    }
}
