/*
 * Builds one dependency container from platform values and exposes it as both the view-model
 * resolver and the service resolver, so both resolve from the same instance.
 */
package com.syvenia.wepaymoney.infrastructure

import com.syvenia.wepaymoney.contracts.IServiceResolver
import com.syvenia.wepaymoney.contracts.IViewModelResolver
import com.syvenia.wepaymoney.model.platform.PlatformValues

class Bootstrapper(private val platformValues: PlatformValues) {
    // Контейнер зависимостей
    private var container = Container(platformValues)

    // Модель резольвер
    val viewModelResolver : IViewModelResolver
        get() = container

    // Сервис резольвер
    val serviceResolver : IServiceResolver
        get() = container
}
