package com.syvenia.wepaymoney.model.result

/**
 * Ответ с реферальными данными
 */
class ReferralResult() : TokenResult() {

    /**
     * Never null; starts as a freshly constructed ReferralData instance.
     */
    var data = ReferralData()
}
