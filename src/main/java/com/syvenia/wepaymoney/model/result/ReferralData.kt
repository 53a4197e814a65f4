/*
 * A mutable holder whose fields start as empty text and 0.0.
 */
package com.syvenia.wepaymoney.model.result

/**
 * Partner link and the amount earned through it.
 */
class ReferralData {

    var url = ""

    var refAmount = 0.0
}
