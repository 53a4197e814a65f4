/*
 * Declares a single no-argument cleanup call for implementers to provide.
 */
package com.syvenia.kotlinframework.contracts

interface ICleanup {
    fun cleanup()
}
