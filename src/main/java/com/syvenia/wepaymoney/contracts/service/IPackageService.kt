/*
 * Reports whether an app with the given package name is installed.
 */
package com.syvenia.wepaymoney.contracts.service

interface IPackageService {

    fun isAppInstalled(packageName: String): Boolean
}
