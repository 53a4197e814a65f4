/*
 * Exception carrying an optional message, passed straight to Exception's constructor.
 */
package com.syvenia.wepaymoney.model.exception

class RetrofitException(message : String?) : Exception(message)
