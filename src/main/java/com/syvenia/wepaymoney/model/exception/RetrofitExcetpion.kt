package com.syvenia.wepaymoney.model.exception

/**
 * The message may be null and passes straight to Exception.
 */
class RetrofitExcetpion(message : String?) : Exception(message)
