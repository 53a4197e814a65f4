/*
 * Base for view models, holding a busy flag. Its notifier is null unless a subclass passes one.
 */
package com.syvenia.wepaymoney.viewModel.base

import com.syvenia.kotlinframework.contracts.INotifyPropertyChanged
import com.syvenia.kotlinframework.delegate.notifier

open class ViewModelBase(protected val propertyChangedNotifier: INotifyPropertyChanged? = null) {
    var isBusy: Boolean by notifier(false, propertyChangedNotifier)
}
