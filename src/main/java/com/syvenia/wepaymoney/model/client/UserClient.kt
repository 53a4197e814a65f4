/*
 * Sends login, registration and password-restore requests for IUserClient and reports each outcome
 * to the caller's onComplete callback. Each method wraps its arguments in a request body, gets an
 * IUserClientMethod implementation from a new RetrofitBuild, and enqueues the call with a
 * RetrofitCallback. The first lambda given to RetrofitCallback maps a response to a Response, and
 * the second maps a failure. A received body is passed on with success taken from its isSuccess
 * flag. A missing body becomes a default-constructed result with success false. A failure becomes
 * a default result with success false and a RetrofitException that carries the message. No state
 * is kept between calls.
 */
package com.syvenia.wepaymoney.model.client

import com.syvenia.kotlinframework.web.IResponse
import com.syvenia.kotlinframework.web.Response
import com.syvenia.wepaymoney.contracts.client.IUserClient
import com.syvenia.wepaymoney.contracts.client.IUserClientMethod
import com.syvenia.wepaymoney.model.RetrofitBuild
import com.syvenia.wepaymoney.model.RetrofitCallback
import com.syvenia.wepaymoney.model.body.AuthorizationBody
import com.syvenia.wepaymoney.model.body.RegistrationBody
import com.syvenia.wepaymoney.model.body.RestorePasswordBody
import com.syvenia.wepaymoney.model.exception.RetrofitException
import com.syvenia.wepaymoney.model.result.LoginResult
import com.syvenia.wepaymoney.model.result.RegistrationResult
import com.syvenia.wepaymoney.model.result.RestorePasswordResult

/**
 * Holds no fields, so concurrent calls do not share state apart from what RetrofitBuild itself
 * provides.
 */
class UserClient: IUserClient {

    /**
     * On transport failure the callback gets an empty LoginResult, success false and the exception
     * message wrapped in RetrofitException.
     */
    override fun loginAsync(email: String, password: String, deviceId: String, onComplete: (IResponse<LoginResult>) -> Unit) {
        val authorizationBody = AuthorizationBody(email, password, deviceId)
        // Each call builds its own service, and enqueue returns at once; onComplete runs later
        // from the callback.
        RetrofitBuild().create(IUserClientMethod::class.java)
            .loginUser(authorizationBody)
            .enqueue(RetrofitCallback<LoginResult>(
                    { response ->
                        val result : LoginResult =  response?.body() ?: LoginResult()
                        // A null response or body (an error status) gives an empty LoginResult with
                        // success false. Otherwise success is read from the body's isSuccess.
                        onComplete(Response(result, response?.body()?.isSuccess == true))
                    },
                    {exception -> onComplete(Response(LoginResult(), false, RetrofitException(exception?.message)))}
            ))
    }

    override fun registrationAsync(email: String, password: String, deviceId: String, onComplete: (IResponse<RegistrationResult>) -> Unit) {
        // The registration body adds two fixed arguments alongside the caller's email, password
        // and deviceId.
        val registrationBody = RegistrationBody(email, password, 8, deviceId, true)
        RetrofitBuild().create(IUserClientMethod::class.java)
            .registerUser(registrationBody)
            .enqueue(RetrofitCallback<RegistrationResult>(
                { response ->
                    val result : RegistrationResult =  response?.body() ?: RegistrationResult()
                    // Same success rule as login: success is false without a response or body,
                    // otherwise it comes from the body's isSuccess.
                    onComplete(Response(result, response?.body()?.isSuccess == true))
                },
                {exception -> onComplete(Response(RegistrationResult(), false, RetrofitException(exception?.message)))}
            ))
    }

    /**
     * Needs only the email, and follows the same success and failure mapping as login.
     */
    override fun restorePasswordAsync(email: String, onComplete: (IResponse<RestorePasswordResult>) -> Unit) {
        val restoreBody = RestorePasswordBody(email)
        RetrofitBuild().create(IUserClientMethod::class.java)
            .restoreUserPassword(restoreBody)
            .enqueue(RetrofitCallback<RestorePasswordResult>(
                { response ->
                    val result : RestorePasswordResult =  response?.body() ?: RestorePasswordResult()
                    // For example, a body whose isSuccess is false is passed through unchanged
                    // with success false, so callers still see its contents.
                    onComplete(Response(result, response?.body()?.isSuccess == true))
                },
                {exception -> onComplete(Response(RestorePasswordResult(), false, RetrofitException(exception?.message)))}
            ))
    }
}
