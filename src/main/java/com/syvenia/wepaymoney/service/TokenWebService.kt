/*
 * Base web service that repeats a request once after renewing an expired login.
 * doWebRequestWithLoginTokenCheck runs the request, and if the response fails with a
 * TokenExpiredException it sends a login built from the stored login and password. It then
 * reissues the same request object with the caller's callback; any other outcome reaches
 * onComplete unchanged.
 */
package com.syvenia.wepaymoney.service

import com.syvenia.kotlinframework.service.WebService
import com.syvenia.kotlinframework.type.func.FuncOne
import com.syvenia.kotlinframework.web.IAsyncRequest
import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.wepaymoney.contracts.service.IAccountService
import com.syvenia.wepaymoney.model.configuration.LoginConfiguration
import com.syvenia.wepaymoney.model.exception.TokenExpiredException
import com.syvenia.wepaymoney.model.platform.ApplicationContext
import com.syvenia.wepaymoney.model.request.LoginRequest

open class TokenWebService(
    private val applicationContext: ApplicationContext,
    private val loginRequestFactory: FuncOne<LoginConfiguration, LoginRequest>,
    private val accountService: IAccountService) : WebService(applicationContext.value)
{
    fun <T> doWebRequestWithLoginTokenCheck(request: IAsyncRequest<IResponse<T>>, onComplete: (result: IResponse<T>) -> Unit) {
        doWebRequestAsync(request, { result ->
            // On an expired token, log in again and repeat the request once
            if(isTokenExpired(result)) {
                // If this login fails, the caller receives the original expired response, not the
                // login error.
                doWebRequestAsync(loginRequestFactory.call(getLoginConfiguration()), { loginResult ->
                    if(loginResult.isSuccessful)
                        // The repeat goes straight to onComplete, so a second expiry is delivered
                        // as is and never starts another login.
                        doWebRequestAsync(request, onComplete)
                    else
                        onComplete(result)
                })
            } else {
                onComplete(result)
            }
        })
    }

    private fun <T> isTokenExpired(response: IResponse<T>): Boolean {
        // A successful response, or a failed one without an exception, never counts as expired.
        return if(!response.isSuccessful && response.exception != null)
            response.exception is TokenExpiredException
        else false
    }

    private fun getLoginConfiguration(): LoginConfiguration {
        return LoginConfiguration(accountService.userLogin, accountService.userPassword)
    }
}
