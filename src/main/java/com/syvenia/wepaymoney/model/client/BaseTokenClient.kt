/*
 * Gives subclasses a check that looks in a token reply's messages for the expired-token or
 * invalid-token notice, and treats a null reply as not expired.
 */
package com.syvenia.wepaymoney.model.client

import com.syvenia.wepaymoney.common.Api
import com.syvenia.wepaymoney.model.result.TokenResult

open class BaseTokenClient {

    protected fun isTokenExpired(result: TokenResult?): Boolean {
        return result?.let { tr ->
            tr.messages.contains(Api.Message.tokenHasExpired) || tr.messages.contains(Api.Message.tokenIsInvalid)
        } ?: false
    }

}
