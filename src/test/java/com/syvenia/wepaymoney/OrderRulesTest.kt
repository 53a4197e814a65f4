/*
 * Checks the order rules outside the full screen flows. It covers how
 * OrderInfoViewModelConfigurationBuilder turns an OrderItem and its events into step flags, and
 * how those flags show and word the info screen's rows. It also covers how the update, repository,
 * navigation, three-day and review-time services behave. Orders come from the order helper with
 * orderID 7, a type and (name, timestamp) event pairs, and a setup block then tunes them. Services
 * are built directly over an ApplicationContext.
 */
package com.syvenia.wepaymoney

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.syvenia.kotlinframework.type.func.Func
import com.syvenia.kotlinframework.type.func.FuncOne
import com.syvenia.kotlinframework.util.DateTime
import com.syvenia.wepaymoney.activity.OrderInfoActivity
import com.syvenia.wepaymoney.activity.management.setMessages
import com.syvenia.wepaymoney.activity.management.setVisualState
import com.syvenia.wepaymoney.adapter.CompletedOrdersAdapter
import com.syvenia.wepaymoney.common.Navigation
import com.syvenia.wepaymoney.database.CompletedOrdersRepository
import com.syvenia.wepaymoney.model.configuration.LoginConfiguration
import com.syvenia.wepaymoney.model.configuration.OrderEventConfiguration
import com.syvenia.wepaymoney.model.configuration.OrderInfoConfiguration
import com.syvenia.wepaymoney.model.configuration.OrderInfoViewModelConfiguration
import com.syvenia.wepaymoney.model.configuration.OrderInfoViewModelConfigurationBuilder
import com.syvenia.wepaymoney.model.event.ICompletedOrderUpdateEvent
import com.syvenia.wepaymoney.model.event.IOrderUpdateEvent
import com.syvenia.wepaymoney.model.platform.ActivityReceiver
import com.syvenia.wepaymoney.model.platform.ApplicationContext
import com.syvenia.wepaymoney.model.result.OrderEvent
import com.syvenia.wepaymoney.model.result.OrderItem
import com.syvenia.wepaymoney.service.AccountService
import com.syvenia.wepaymoney.service.DateTimeService
import com.syvenia.wepaymoney.service.NavigationService
import com.syvenia.wepaymoney.service.OrderFeedbackTimeService
import com.syvenia.wepaymoney.service.OrderUpdateService
import com.syvenia.wepaymoney.service.OrdersWebService
import com.syvenia.wepaymoney.service.ThreedayService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OrderRulesTest {

    private val context = ApplicationContext(RuntimeEnvironment.getApplication())

    /**
     * Defaults to type down with no events. Events keep the given order, and setup runs last so it
     * can override any default, orderID included.
     */
    private fun order(type: String = "down", vararg events: Pair<String, Long>, setup: OrderItem.() -> Unit = {}) = OrderItem().apply {
        orderID = 7
        orderType = type
        this.events = events.map { (name, time) -> OrderEvent().apply { event = name; timestamp = time } }
        setup()
    }

    private fun build(item: OrderItem) = OrderInfoViewModelConfigurationBuilder().build(item)

    @Test
    fun recycledRowShowsPaidStatus() {
        val app = RuntimeEnvironment.getApplication()
        // There are two rows, unpaid then paid. The paid row is drawn into the unpaid row's view,
        // which checks that a recycled view gets its label text and colour reset.
        val adapter = CompletedOrdersAdapter(app, listOf(order { isPaid = false }, order { isPaid = true }))
        val parent = FrameLayout(app)
        val unpaidRow = adapter.getView(0, null, parent)!!
        val label = adapter.getView(1, unpaidRow, parent)!!.findViewById<TextView>(R.id.paidTextView)
        assertEquals(app.getString(R.string.completed), label.text.toString())
        assertEquals(app.getColor(R.color.paid_color), label.currentTextColor)
    }

    @Test
    fun configurationFromOrderAndEvents() {
        // With no item, the builder yields all four flags false and rate 1.
        val fresh = OrderInfoViewModelConfigurationBuilder().build()
        assertEquals(listOf(false, false, false, false, 1), listOf(fresh.isInstalled, fresh.needRun, fresh.needFeedback, fresh.needRate, fresh.rate))

        // An install event, with the run and three-day checks required, gives: installed, run
        // still needed, three-day check pending, feedback not needed.
        val running = build(order("down", "install" to 1L) { isRunCheck = true; isInstalled3Day = true })
        assertEquals(listOf(true, true, false, true, false, false),
                listOf(running.isInstalled, running.needRun, running.isRunned, running.needThreeDayCheck, running.isThreedayChecked, running.needFeedback))
        // Adding run and hold events marks both of those steps as done.
        val done = build(order("down", "install" to 1L, "run" to 2L, "hold" to 3L) { isRunCheck = true; isInstalled3Day = true })
        assertTrue(done.isRunned && done.isThreedayChecked)
        // isCompleted alone marks run and three-day as done even with no events, while isInstalled
        // stays false because there is no install event.
        val completed = build(order("down") { isRunCheck = true; isInstalled3Day = true; isCompleted = true })
        assertTrue(completed.isRunned && completed.isThreedayChecked && !completed.isInstalled)

        // Type words with a sent event gives: feedback needed, on moderation, not yet accepted.
        // The rate text 4 parses to 4, and a rating is asked for.
        val words = build(order("feedback", "install" to 1L, "sent" to 2L) { feedbackType = "words"; feedbackText = "fast"; rate = "4" })
        assertEquals(listOf(true, false, true, "words", "fast", true, 4),
                listOf(words.needFeedback, words.hasFeedback, words.feedbackOnModeration, words.feedBackType, words.feedBackText, words.needRate, words.rate))
        // Type free with a validated event counts as accepted: its text is blanked and no rating
        // is asked for, though rate 7 still parses.
        val free = build(order("feedback", "validated" to 3L) { feedbackType = "free"; feedbackText = "ignored"; rate = "7" })
        assertEquals(listOf(true, "", false, 7), listOf(free.hasFeedback, free.feedBackText, free.needRate, free.rate))
        // A rate that is not a number becomes 0.
        assertEquals(0, build(order("feedback") { rate = "x" }).rate)
    }

    @Test
    fun stepVisibilityAndTexts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // The activity is created once with a plain order; each shown call then repaints it from a
        // new configuration.
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderInfoActivity::class.java)
                .putExtra(Navigation.orderInfo, OrderInfoConfiguration(order(), false))
        val activity = Robolectric.buildActivity(OrderInfoActivity::class.java, intent).setup().get()
        // Applies both the visibility state and the texts, then lists which of the seven step rows
        // are visible, in this fixed order.
        fun shown(configuration: OrderInfoViewModelConfiguration): List<Int> {
            activity.setVisualState(configuration)
            activity.setMessages(configuration)
            return listOf(R.id.installWarningMessage, R.id.installSuccessMessage, R.id.runWarningMessage, R.id.runSuccessMessage,
                    R.id.threeDayWarningMessage, R.id.feedbackWarningMessage, R.id.feedackSuccessMessage)
                    .filter { activity.findViewById<View>(it).visibility == View.VISIBLE }
        }
        fun feedbackText() = activity.findViewById<View>(R.id.feedbackWarningMessage).findViewById<TextView>(R.id.warnTextView).text.toString()
        val feedbackButton = activity.findViewById<View>(R.id.feedbackWarningMessage).findViewById<Button>(R.id.warnButton)

        // A plain order with no checks shows only the install warning.
        assertEquals(listOf(R.id.installWarningMessage), shown(build(order())))
        assertEquals(listOf(R.id.installWarningMessage, R.id.runWarningMessage),
                shown(build(order { isRunCheck = true; isInstalled3Day = true })))
        // With install and run recorded and the three-day check required, the three-day notice is
        // the only warning left.
        assertEquals(listOf(R.id.installSuccessMessage, R.id.runSuccessMessage, R.id.threeDayWarningMessage),
                shown(build(order("down", "install" to 1L, "run" to 2L) { isRunCheck = true; isInstalled3Day = true })))
        // With hold recorded and no run check, only the install success row is left.
        assertEquals(listOf(R.id.installSuccessMessage),
                shown(build(order("down", "install" to 1L, "hold" to 2L) { isInstalled3Day = true })))

        assertEquals(listOf(R.id.installWarningMessage, R.id.feedbackWarningMessage),
                shown(build(order("feedback") { feedbackType = "words"; feedbackText = "fast, simple"; rate = "5" })))
        // Before install the feedback button stays hidden, and the text names rate 5 and the
        // required words.
        assertEquals(View.GONE, feedbackButton.visibility)
        assertTrue(feedbackText().startsWith("Вам нужно оставить положительный отзыв и поставить оценку \"5\", после"))
        assertTrue(feedbackText().contains("\nМинимальная длина отзыва 7 символов. Отзыв должен содержать слова: fast, simple\n"))
        shown(build(order("feedback", "install" to 1L) { feedbackType = "free"; rate = "2" }))
        // Once installed the button shows, and type free leaves out both the rate and the word
        // list.
        assertEquals(View.VISIBLE, feedbackButton.visibility)
        assertTrue(feedbackText().startsWith("Вам нужно оставить положительный отзыв, после"))
        assertTrue(feedbackText().contains("\nМинимальная длина отзыва 7 символов.\n"))

        shown(build(order("feedback", "install" to 1L, "sent" to 2L) { feedbackType = "full"; feedbackText = "Good" }))
        // A sent review turns the text into the moderation notice and hides the button.
        assertEquals("Отзыв находится на проверке", feedbackText())
        assertEquals(View.GONE, feedbackButton.visibility)
        // Sent and then validated replaces the feedback warning with its success row.
        assertEquals(listOf(R.id.installSuccessMessage, R.id.feedackSuccessMessage),
                shown(build(order("feedback", "install" to 1L, "sent" to 2L, "validated" to 2L))))
    }

    @Test
    fun orderUpdatesAndReserved() {
        val updates = OrderUpdateService()
        val told = mutableListOf<Long>()
        val subscriber = object : IOrderUpdateEvent { override fun onUpdate(orderItem: OrderItem) { told.add(orderItem.orderID) } }
        updates.subscribeEvent(subscriber)
        val item = order("feedback", "install" to 1L)
        // Repeating an event name the order already has adds nothing and notifies no one.
        updates.updateOrderEvents(item, "install", 5, false)
        assertEquals(1, item.events.size)
        assertEquals(emptyList<Long>(), told)
        // A new event with the last argument true appends it and also a validated event at the
        // same time 9, then tells the subscriber about order 7.
        updates.updateOrderEvents(item, "sent", 9, true)
        assertEquals(listOf("install" to 1L, "sent" to 9L, "validated" to 9L), item.events.map { it.event to it.timestamp })
        assertEquals(listOf(7L), told)
        updates.unsubscribeEvent(subscriber)
        // After unsubscribing, false appends only the event itself, and no one is told.
        assertEquals(listOf("sent"), order().also { updates.updateOrderEvents(it, "sent", 9, false) }.events.map { it.event })
        assertEquals(listOf(7L), told)

        // Every dependency except AccountService throws if it is called, which shows
        // canPutReserved works from the order alone.
        val orders = OrdersWebService(context, FuncOne { _: LoginConfiguration -> error("unused") },
                AccountService(context), Func { error("unused") }, FuncOne { _: Long -> error("unused") }, Func { error("unused") },
                FuncOne { _: OrderEventConfiguration -> error("unused") })
        // Only the order with no events may be reserved here; a reserved event or an install event
        // both block it.
        assertTrue(orders.canPutReserved(order()))
        assertFalse(orders.canPutReserved(order("down", "reserved" to 1L)))
        assertFalse(orders.canPutReserved(order("down", "install" to 1L)))
    }

    @Test
    fun completedOrdersRepositoryTellsSubscribers() {
        val repository = CompletedOrdersRepository()
        var told = 0
        repository.subscribeEvent(object : ICompletedOrderUpdateEvent { override fun onNewCompletedOrder() { told++ } })
        // loadItems and addCompletedItem each notify the subscriber once.
        repository.loadItems(listOf(order()))
        repository.addCompletedItem(order())
        assertEquals(2, told)
    }

    @Test
    fun navigationWithoutForegroundActivityDoesNothing() {
        // The receiver returns no activity, so neither navigation call starts anything.
        val navigation = NavigationService(ActivityReceiver { null })
        navigation.goToLogin()
        navigation.goToOrderInfo(OrderInfoConfiguration(order(), false))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun threeDayDueTime() {
        val dateTime = DateTimeService(context)
        val threeday = ThreedayService(dateTime)
        val day = 24 * 3600L
        val now = DateTime.getTimestamp()
        // On the local clock: 1000 + 3 × 86400 = 260200.
        assertEquals(1000 + 3 * day, dateTime.getDayDifferenceTimestamp(1000, 3))
        dateTime.setServerTimestamp(DateTime.getTimestamp() + 3600)   // the server runs an hour ahead
        // With the server an hour ahead, the due time moves back by that hour, 260200 − 3600 =
        // 256600. The one second of slack covers the clock ticking between the two reads.
        assertTrue(dateTime.getDayDifferenceTimestamp(1000, 3) in (1000 + 3 * day - 3600)..(1000 + 3 * day - 3599))

        fun installedAt(time: Long) = order("down", "install" to time) { afterDays = 3 }
        // An install 60 s more than three days before server time can be confirmed; one 600 s
        // short of that cannot, and neither can an order with no install event.
        assertTrue(threeday.canConfirmAfterDays(installedAt(now + 3600 - 3 * day - 60)))
        assertFalse(threeday.canConfirmAfterDays(installedAt(now + 3600 - 3 * day + 600)))
        assertFalse(threeday.canConfirmAfterDays(order { afterDays = 3 }))
        // With no install event, the date text is empty.
        assertEquals("", threeday.getDateTimeForThreeday(order()))
        // The shown date is the due timestamp in seconds times 1000, formatted as dd.MM.yyyy HH:mm
        // in the default time zone.
        val due = dateTime.getDayDifferenceTimestamp(now + 600, 3) * 1000
        assertEquals(java.text.SimpleDateFormat("dd.MM.yyyy HH:mm").format(java.util.Date(due)),
                threeday.getDateTimeForThreeday(installedAt(now + 600)))
    }

    @Test
    fun feedbackReviewTime() {
        val account = AccountService(context)
        val times = OrderFeedbackTimeService(account)
        val item = order("feedback")
        // With nothing recorded the review is not ready, and it is still not ready just after
        // being recorded.
        assertFalse(times.checkOrderReviewTimeReady(item))
        times.recordOrderItem(item)
        assertFalse(times.checkOrderReviewTimeReady(item))
        // Recorded 15 s ago (as the stored record would read after that time).
        val past = System.currentTimeMillis() - 15_000
        // orderTime holds a JSON list of id and timeMs records. One for order 7 dated 15 s back
        // makes it ready, while order 8 has no record at all.
        account.orderTime = "[{\"id\":7,\"timeMs\":$past}]"
        assertTrue(times.checkOrderReviewTimeReady(item))
        assertFalse(times.checkOrderReviewTimeReady(order { orderID = 8 }))
        // Clearing the record makes order 7 not ready again.
        times.clearOrderItem(item)
        assertFalse(times.checkOrderReviewTimeReady(item))
    }
}
