/*
 * Exception that WebService throws when no internet connection is detected.
 */
package com.syvenia.kotlinframework.exception

class NoInternetConnectionException : Exception("InternetConnectionException")
