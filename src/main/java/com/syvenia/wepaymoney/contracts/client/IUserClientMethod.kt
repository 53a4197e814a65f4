/*
 * Declares the Retrofit account endpoints under user/: auth, signup and recover. Each POSTs a body
 * object and returns a Call that the caller must execute or enqueue. Names differ from
 * IUserClient, for example loginUser versus loginAsync, so the two interfaces pair up by role, not
 * by name.
 */
package com.syvenia.wepaymoney.contracts.client

import com.syvenia.wepaymoney.model.body.AuthorizationBody
import com.syvenia.wepaymoney.model.body.RegistrationBody
import com.syvenia.wepaymoney.model.body.RestorePasswordBody
import com.syvenia.wepaymoney.model.result.LoginResult
import com.syvenia.wepaymoney.model.result.RegistrationResult
import com.syvenia.wepaymoney.model.result.RestorePasswordResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IUserClientMethod {
    @POST("user/auth")
    fun loginUser(@Body requestBody:AuthorizationBody): Call<LoginResult>

    @POST("user/signup")
    fun registerUser(@Body requestBody:RegistrationBody): Call<RegistrationResult>

    @POST("user/recover")
    fun restoreUserPassword(@Body requestBody: RestorePasswordBody): Call<RestorePasswordResult>
}
