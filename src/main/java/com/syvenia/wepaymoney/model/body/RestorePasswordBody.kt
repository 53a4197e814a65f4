/*
 * Holds only an email string, which stays immutable once the object exists.
 */
package com.syvenia.wepaymoney.model.body

class RestorePasswordBody (
        val email: String
)
