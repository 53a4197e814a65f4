/*
 * Sends a complaint tied to an order. sendComplaintAsync has the injected factory build a
 * ComplaintRequest from the message and order id. It passes that request, with the callback, to
 * doWebRequestWithLoginTokenCheck, which it inherits from TokenWebService. Its constructor follows
 * the same pattern as BalanceWebService, forwarding the first three parameters to the base class.
 */
package com.syvenia.wepaymoney.service

import com.syvenia.kotlinframework.type.func.FuncOne
import com.syvenia.kotlinframework.type.func.FuncTwo
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.contracts.service.IComplaintWebService
import com.syvenia.wepaymoney.model.configuration.LoginConfiguration
import com.syvenia.wepaymoney.model.platform.ApplicationContext
import com.syvenia.wepaymoney.model.request.ComplaintRequest
import com.syvenia.wepaymoney.model.request.LoginRequest
import com.syvenia.wepaymoney.model.result.ComplaintResult

class ComplaintWebService(
			applicationContext: ApplicationContext,
			loginRequestFactory: FuncOne<LoginConfiguration, LoginRequest>,
			accountService: IAccountService,
			private val complaintRequestFactory: FuncTwo<String, Long, ComplaintRequest>
		)
			: TokenWebService(applicationContext, loginRequestFactory, accountService),
				IComplaintWebService {

	override fun sendComplaintAsync(message: String, orderId: Long, onComplete: (IResponse<ComplaintResult>) -> Unit) {

		// The message and the orderId go to the factory in the order that its FuncTwo<String,
		// Long, ...> type declares.
		val request = complaintRequestFactory.call(message, orderId)
		doWebRequestWithLoginTokenCheck(request, onComplete)
	}

}
