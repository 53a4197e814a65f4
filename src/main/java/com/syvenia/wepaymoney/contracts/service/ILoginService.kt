/*
 * Declares an interface with no members, so implementing it adds no obligations.
 */
package com.syvenia.wepaymoney.contracts.service

interface ILoginService
