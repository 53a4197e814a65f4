package com.syvenia.wepaymoney.model

import com.syvenia.wepaymoney.common.Api
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Создание Retrofit
 */
fun RetrofitBuild() : Retrofit {
    // Each call builds a new Retrofit instance. The system property points the app at another server.
    return Retrofit.Builder()
            .baseUrl(System.getProperty(Api.BaseUrlProperty) ?: Api.BaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
}

/**
 * Создание коллбэка
 */
fun <T> RetrofitCallback(onSuccess: (Response<T>?) -> Unit, onError: (Throwable?) -> Unit) : Callback<T> {

    return object : Callback<T> {
        /**
         * Retrofit calls this for any HTTP response, including error status codes. Only network or
         * conversion failures reach onError.
         */
        override fun onResponse(call: Call<T>?, response: Response<T>?) {
            onSuccess(response)
        }

        override fun onFailure(call: Call<T>?, t: Throwable?) {
            onError(t)
        }
    }
}
