/*
 * Declares an empty class with no properties and only a default constructor.
 */
package com.syvenia.wepaymoney.model.body

class TransactionsBody
