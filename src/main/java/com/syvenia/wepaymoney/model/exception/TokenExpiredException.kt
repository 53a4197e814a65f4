/*
 * Exception with no message or cause, signalling an expired token.
 */
package com.syvenia.wepaymoney.model.exception

class TokenExpiredException : Exception()
