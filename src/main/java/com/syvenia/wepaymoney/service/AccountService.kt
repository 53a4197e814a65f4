/*
 * Keeps the user's login, encoded password, token, Google id and display name, order time and
 * chosen amount method as strings in one private SharedPreferences file, read and written through
 * property accessors. The password goes through CryptoUtil: encode on write and decode on read,
 * each with a key from generateKey. Setting amountMethod also publishes the new value on
 * amountMethodObservable; no other property emits anything. The preferences object is looked up
 * again on every access rather than held.
 */
package com.syvenia.wepaymoney.service

import android.content.Context
import android.content.SharedPreferences

import com.syvenia.wepaymoney.common.AmountMethod
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.model.platform.ApplicationContext
import com.syvenia.wepaymoney.util.CryptoUtil

import rx.subjects.PublishSubject

class AccountService(private val applicationContext: ApplicationContext)
			: IAccountService {

	private val AccountSettingsName = "AccountSettingsName"
	private val LoginKey = "LoginKey"
	private val PasswordKey = "PasswordKey"
	private val UserTokenKey = "UserTokenKey"
	private val AmountMethodKey = "AmountMethodKey"
	private val GoogleIdKey = "GoogleIdKey"
	private val GoogleDisplayNameKey = "GoogleDisplayNameKey"
	private val OrderTimeKey = "OrderTimeKey"

	/**
	 * As a PublishSubject, it only passes on values set after a subscriber joins, so a new
	 * subscriber must read amountMethod for the current choice.
	 */
	override val amountMethodObservable = PublishSubject.create<String>()!!

	override var userLogin: String
		get() = sharedPreferences.getString(LoginKey, "")

		set(value) {
			sharedPreferences.edit().putString(LoginKey, value).apply()
		}

	override var userPassword: String
		get() {
			val encodedPassword = sharedPreferences.getString(PasswordKey, "")
			// Reading back depends on generateKey returning the same key that the setter used to
			// encode.
			return CryptoUtil.decode(encodedPassword, CryptoUtil.generateKey())
		}

		set(value) {
			val encodedPassword = CryptoUtil.encode(value, CryptoUtil.generateKey())
			sharedPreferences.edit().putString(PasswordKey, encodedPassword).apply()
		}

	override var userToken: String
		get() = sharedPreferences.getString(UserTokenKey, "")

		set(value) {
			sharedPreferences.edit().putString(UserTokenKey, value).apply()
		}

	override var amountMethod: String
		get() {
			// If nothing has been stored yet, AmountMethod.mobile is returned.
			return sharedPreferences.getString(AmountMethodKey, AmountMethod.mobile)
		}

		set(value) {
			sharedPreferences.edit().putString(AmountMethodKey, value).apply()
			// Emits after apply(), which updates the in-memory preferences at once, so a
			// subscriber that reads amountMethod inside onNext already sees the new value.
			amountMethodObservable.onNext(value)

		}

	override var googleId: String
		get() = sharedPreferences.getString(GoogleIdKey, "")

		set(value) {
			sharedPreferences.edit().putString(GoogleIdKey, value).apply()
		}

	override var googleDisplayName: String
		get() = sharedPreferences.getString(GoogleDisplayNameKey, "")

		set(value) {
			sharedPreferences.edit().putString(GoogleDisplayNameKey, value).apply()
		}

	override var orderTime: String
		get() = sharedPreferences.getString(OrderTimeKey, "")

		set(value) {
			sharedPreferences.edit().putString(OrderTimeKey, value).apply()
		}

	/**
	 * All properties share the file named by AccountSettingsName, opened through the wrapped
	 * application context.
	 */
	private val sharedPreferences: SharedPreferences
		get() = applicationContext.value
					.getSharedPreferences(AccountSettingsName, Context.MODE_PRIVATE)
}
