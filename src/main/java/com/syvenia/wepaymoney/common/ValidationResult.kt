/*
 * Generic holder exposing one read-only value of type T, which may itself be nullable.
 */
package com.syvenia.wepaymoney.common

class ValidationResult<T>(val result: T)
