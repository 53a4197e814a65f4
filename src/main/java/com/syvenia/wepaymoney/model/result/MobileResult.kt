/*
 * Response with only TokenResult's success flag, timestamp and messages, and no data.
 */
package com.syvenia.wepaymoney.model.result

class MobileResult() : TokenResult()
