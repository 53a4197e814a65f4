/*
 * Empty open base class; subclasses inherit no members from it.
 */
package com.syvenia.wepaymoney.viewModel.base

open class FragmentViewModel {
}
