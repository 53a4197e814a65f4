package com.syvenia.wepaymoney.model.configuration

/*
 * Конфигурация для создания модели шаблона оценки / отзыва о заявке
 */
class OrderInfoViewModelConfiguration(
    val isInstalled: Boolean,
    val needThreeDayCheck: Boolean,
    val isThreedayChecked: Boolean,
    val threedayTimeStamp: Long,
    val needRun: Boolean,
    val isRunned: Boolean,
    val needFeedback : Boolean,
    val hasFeedback: Boolean,
    val feedbackOnModeration: Boolean,
    val feedBackText: String,
    val feedBackType: String,
    val needRate: Boolean,
    val rate: Int)
