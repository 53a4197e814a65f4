/*
 * Offers the balance, withdrawal, withdrawal-history, referral and order-history calls as
 * asynchronous web requests. Each method gets a new request from its own injected factory. The
 * no-argument factories are called with call(), and the two withdrawal factories also get the
 * amount and the target. The request and the caller's callback are then passed to
 * doWebRequestWithLoginTokenCheck, which comes from TokenWebService. The application context,
 * login request factory and account service are only passed on to that base class. Token handling
 * therefore happens there, and this class does no response handling of its own. Results reach the
 * caller as an IResponse typed for each operation.
 */
package com.syvenia.wepaymoney.service

import com.syvenia.kotlinframework.type.func.Func
import com.syvenia.kotlinframework.type.func.FuncOne
import com.syvenia.kotlinframework.type.func.FuncTwo
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.contracts.service.IBalanceWebService
import com.syvenia.wepaymoney.model.configuration.LoginConfiguration
import com.syvenia.wepaymoney.model.platform.ApplicationContext
import com.syvenia.wepaymoney.model.request.AmountRequest
import com.syvenia.wepaymoney.model.request.LoginRequest
import com.syvenia.wepaymoney.model.request.MobileRequest
import com.syvenia.wepaymoney.model.request.OrderHistoryRequest
import com.syvenia.wepaymoney.model.request.ReferralRequest
import com.syvenia.wepaymoney.model.request.WebMoneyRequest
import com.syvenia.wepaymoney.model.request.WithdrawalHistoryRequest
import com.syvenia.wepaymoney.model.result.BalanceResult
import com.syvenia.wepaymoney.model.result.MobileResult
import com.syvenia.wepaymoney.model.result.OrdersHistoryResult
import com.syvenia.wepaymoney.model.result.ReferralResult
import com.syvenia.wepaymoney.model.result.WebMoneyResult
import com.syvenia.wepaymoney.model.result.WithdrawalResult

/**
 * Only the request factories are stored as properties, one per operation. The first three
 * constructor parameters are not kept here.
 */
class BalanceWebService(
			applicationContext: ApplicationContext,
			loginRequestFactory: FuncOne<LoginConfiguration, LoginRequest>,
			accountService: IAccountService,
			private val amountRequestFactory: Func<AmountRequest>,
			private val webMoneyRequestFactory: FuncTwo<Double, String, WebMoneyRequest>,
			private val mobileRequestFactory: FuncTwo<Double, String, MobileRequest>,
			private val withdrawalHistoryRequestFactory: Func<WithdrawalHistoryRequest>,
			private val referralRequestFactory: Func<ReferralRequest>,
			private val orderHistoryRequestFactory: Func<OrderHistoryRequest>
		)
			: TokenWebService(applicationContext, loginRequestFactory, accountService),
				IBalanceWebService {

	override fun getBalanceAsync(onComplete: (IResponse<BalanceResult>) -> Unit) {

		// A new request is built on every call; nothing is cached or reused between calls.
		val request = amountRequestFactory.call()
		doWebRequestWithLoginTokenCheck(request, onComplete)
	}

	override fun withdrawToWebMoney(
				amount: Double, wmr: String, onComplete: (IResponse<WebMoneyResult>) -> Unit) {

		// The factory takes the amount first and then the wmr string, in the order its
		// FuncTwo<Double, String, ...> type sets.
		val request = webMoneyRequestFactory.call(amount, wmr)
		doWebRequestWithLoginTokenCheck(request, onComplete)
	}

	override fun withdrawToMobile(
				amount: Double, phone: String, onComplete: (IResponse<MobileResult>) -> Unit) {

		// As with WebMoney, the factory receives the amount first and the phone number second.
		val request = mobileRequestFactory.call(amount, phone)
		doWebRequestWithLoginTokenCheck(request, onComplete)
	}

	override fun getWithdrawalHistory(onComplete: (IResponse<WithdrawalResult>) -> Unit) {

		val request = withdrawalHistoryRequestFactory.call()
		doWebRequestWithLoginTokenCheck(request, onComplete)
	}

	override fun getReferral(onComplete: (IResponse<ReferralResult>) -> Unit) {

		val request = referralRequestFactory.call()
		doWebRequestWithLoginTokenCheck(request, onComplete)
	}

	override fun getOrdersHistory(onComplete: (IResponse<OrdersHistoryResult>) -> Unit) {

		val request = orderHistoryRequestFactory.call()
		doWebRequestWithLoginTokenCheck(request, onComplete)
	}
}
