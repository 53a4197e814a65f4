/*
 * Collects the flags for an OrderInfoViewModelConfiguration, either from an OrderItem or through
 * chained setter calls, and copies them into a new configuration in build(). build(orderItem)
 * first reads the item's run, three-day, completion, feedback and rate fields. The item's events
 * are then applied, and they can only switch flags on. The fields persist in the builder, so a
 * later build on the same instance starts from whatever earlier calls left.
 */
package com.syvenia.wepaymoney.model.configuration

import com.syvenia.wepaymoney.common.Api
import com.syvenia.wepaymoney.model.result.OrderItem

class OrderInfoViewModelConfigurationBuilder {
    /**
     * Default rate when no rate is parsed; it is public, while the bounds below are private.
     */
    val NoRate: Int = 1
    /**
     * parseRate treats values from MinRate to MaxRate, inclusive, as ratable.
     */
    private val MinRate: Int = 3
    private val MaxRate: Int = 5

    private var isInstalled: Boolean = false
    private var needThreeDayCheck: Boolean = false
    private var isThreedayChecked: Boolean = false
    private var threedayTimeStamp: Long = 0
    private var needRun: Boolean = false
    private var isRunned: Boolean = false
    private var needFeedback : Boolean = false
    private var hasFeedback:  Boolean = false
    private var feedbackOnModeration:  Boolean = false
    private var feedBackType: String = Api.FeedbackType.free
    private var feedBackText: String = ""
    private var needRate: Boolean = false
    private var rate: Int = NoRate

    fun build(): OrderInfoViewModelConfiguration {
        return OrderInfoViewModelConfiguration(
            isInstalled,
            needThreeDayCheck,
            isThreedayChecked,
            threedayTimeStamp,
            needRun,
            isRunned,
            needFeedback,
            hasFeedback,
            feedbackOnModeration,
            feedBackText,
            feedBackType,
            needRate,
            rate
        )
    }

    /**
     * parseEvent runs last, so events such as validated or hold can set flags that the item's
     * fields left false.
     */
    fun build(orderItem: OrderItem): OrderInfoViewModelConfiguration {
        needRun = orderItem.isRunCheck
        needThreeDayCheck = orderItem.isInstalled3Day
        isThreedayChecked = orderItem.isCompleted
        isRunned = orderItem.isCompleted
        parseFeedback(orderItem)
        parseRate(orderItem)
        if (orderItem.events.size > 0) {
            parseEvent(orderItem)
        }
        return build()
    }

    /**
     * Only feedback-type orders change feedback state. For free feedback the text stays as it was,
     * which is empty on a new builder.
     */
    private fun parseFeedback(orderItem: OrderItem) {
        if (orderItem.orderType == Api.OrderType.feedback) {
            needFeedback = true
            hasFeedback = orderItem.isCompleted
            feedBackType = orderItem.feedbackType
            if (orderItem.feedbackType != Api.FeedbackType.free) {
                feedBackText = orderItem.feedbackText
            }
        }
    }

    /**
     * Unknown event names are ignored, and no event clears a flag.
     */
    private fun parseEvent(orderItem: OrderItem) {
        for (orderEvent in orderItem.events) {
            when(orderEvent.event) {
                "install" -> { isInstalled = true }
                "hold" -> { isThreedayChecked = true }
                "run" -> { isRunned = true }
                "sent" -> { feedbackOnModeration = true }
                "validated" -> { hasFeedback = true }
            }
        }
    }

    private fun parseRate(orderItem: OrderItem) {
        // A missing or empty rate leaves rate at NoRate (1) and needRate false.
        if (orderItem.rate == null || orderItem.rate.isEmpty()) return

        var rateInt: Int = 0
        val rateText: String = orderItem.rate

        // A non-numeric rate such as abc leaves rateInt at 0, so rate becomes 0 and needRate stays
        // false.
        try {
            rateInt = rateText.toInt()
        } catch (e: Exception) {
        }

        // For example, 4 gives needRate true, while 2 or 7 are stored as rate but give needRate
        // false.
        needRate = rateInt >= MinRate && rateInt <= MaxRate
        this.rate = rateInt
    }

    fun installed(): OrderInfoViewModelConfigurationBuilder {
        isInstalled = true
        return this
    }

    fun threedayChecked(): OrderInfoViewModelConfigurationBuilder {
        needThreeDayCheck = true
        isThreedayChecked = true
        return this
    }

    /**
     * Marks a pending check: it is needed, not yet done, and has its timestamp recorded.
     */
    fun withThreedayCheck(timestamp: Long): OrderInfoViewModelConfigurationBuilder {
        needThreeDayCheck = true
        isThreedayChecked = false
        threedayTimeStamp = timestamp
        return this
    }

    fun runned(): OrderInfoViewModelConfigurationBuilder {
        needRun = true
        isRunned = true
        return this
    }

    /**
     * Returns nothing, so unlike the other setters it cannot be chained.
     */
    fun withRunCheck() {
        needRun = true
        isRunned = false
    }
}
