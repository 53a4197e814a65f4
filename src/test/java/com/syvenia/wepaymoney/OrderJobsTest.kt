/*
 * Covers the main screen's tabs, lists, drawer and offline handling, with OrderTestBase holding
 * the steps every order test shares. A test usually calls logIn first, so the app starts with a
 * stored token and granted permissions, then startMain, then waits on a list count before acting.
 * Other users are simulated by posting events under fresh sign-ups, which is how the new list
 * drops from nine orders to eight. Dialogs are read through Robolectric's latest AlertDialog, and
 * pressDialog resets it so that each awaitMessage sees only a newer box.
 */
package com.syvenia.wepaymoney

import android.Manifest
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.syvenia.wepaymoney.activity.LoginActivity
import com.syvenia.wepaymoney.activity.MainActivity
import com.syvenia.wepaymoney.activity.OrderInfoActivity
import com.syvenia.wepaymoney.activity.SettingsActivity
import com.syvenia.wepaymoney.common.Api
import com.syvenia.wepaymoney.common.Navigation
import com.syvenia.wepaymoney.fragment.CompletedOrdersFragment
import com.syvenia.wepaymoney.fragment.NewOrdersFragment
import com.syvenia.wepaymoney.model.configuration.OrderInfoConfiguration
import com.syvenia.wepaymoney.model.platform.ApplicationContext
import com.syvenia.wepaymoney.model.result.OrderItem
import com.syvenia.wepaymoney.service.AccountService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import stubserver.StubServer

/** Helpers shared by the order job tests: a logged-in start, the server's other callers, dialogs. */
abstract class OrderTestBase : AppTestBase() {

    protected val email = "user@example.com"
    protected val device = "imei-1"

    /** Signs up on the server and stores the login the way a successful login does; returns the token. */
    protected fun logIn(): String {
        // The token comes from a real sign-up on the stub server, and both permissions are granted
        // before any screen starts.
        val token = signUp(email, device)
        storeLogin(email, token)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS)
        return token
    }

    /** Another user takes the order with its first event. */
    protected fun otherUserTakes(orderId: Long) {
        // Each order gets its own sign-up, other<id> on device imei-<id>, so the reservation
        // belongs to a user other than the one logged in.
        post("order/event", "userToken" to signUp("other$orderId@example.com", "imei-$orderId"),
                "orderID" to orderId, "eventType" to "reserved")
    }

    /**
     * Finds the first attached fragment of type T; inline with reified T is what lets `it is T`
     * test the type at runtime. view!! throws if that fragment has not created its view yet.
     */
    protected inline fun <reified T : Fragment> MainActivity.tab(): View =
            supportFragmentManager.fragments.first { it is T }.view!!

    /** Takes order 101, starts the app and shows it in the my-orders tab. */
    protected fun openMyOrders(token: String): Pair<MainActivity, ListView> {
        // Reserving 101 before startMain means the first load of my orders already holds exactly
        // one row.
        post("order/event", "userToken" to token, "orderID" to 101, "eventType" to "reserved")
        val main = startMain()
        // Tab 1 holds CompletedOrdersFragment.
        main.findViewById<TabLayout>(R.id.mainTabLayout).getTabAt(1)!!.select()
        val list = main.tab<CompletedOrdersFragment>().findViewById<ListView>(R.id.completedOrdersListView)
        waitFor("my orders") { list.adapter?.count == 1 }
        return main to list
    }

    protected fun MainActivity.newOrders(): ListView = tab<NewOrdersFragment>().findViewById(R.id.newOrdersListView)

    protected fun MainActivity.drawer(itemId: Int) {
        // Runs the menu item's action the way a drawer tap would, without opening the drawer.
        findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(itemId, 0)
    }

    /**
     * Reads titles from the adapter's items, so it also sees rows that are not laid out on screen.
     */
    protected fun ListView.titles() = (0 until adapter.count).map { (adapter.getItem(it) as OrderItem).title }

    /** Taps the list row of the order and returns the order info screen that opens. */
    protected fun ListView.open(title: String): ActivityController<OrderInfoActivity> {
        // The title must be in the list: otherwise indexOf gives -1 and getView is asked for a row
        // that does not exist.
        val position = titles().indexOf(title)
        performItemClick(adapter.getView(position, null, this), position, 0)
        val intent = shadowOf(app).nextStartedActivity
        // Robolectric only records the start. The recorded intent, with its order extras, is used
        // to build and set up a real OrderInfoActivity.
        assertEquals(OrderInfoActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(OrderInfoActivity::class.java, intent).setup()
    }

    protected fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()

    protected fun dialogMessage(): String = shadowOf(dialog()).message.toString()

    /** Waits for a message box (not the progress dialog) and returns its text. */
    protected fun awaitMessage(what: String): String {
        // ProgressDialog is itself an AlertDialog, so it is excluded to skip the loading spinner
        // and wait for the real message box.
        waitFor(what) { dialog().let { it != null && it !is ProgressDialog && it.isShowing } }
        return dialogMessage()
    }

    protected fun pressDialog(button: Int) {
        dialog()!!.getButton(button).performClick()
        // Clearing the latest dialog makes the next awaitMessage wait for a new box instead of
        // returning this one again.
        ShadowAlertDialog.reset()
        shadowOf(Looper.getMainLooper()).idle()   // the dialog hands the click on through its handler
    }

    /**
     * Pops one recorded start per call and returns null when none is pending.
     */
    protected fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity
}

class OrderJobsTest : OrderTestBase() {

    @Test
    fun mainScreen() {
        logIn()
        val main = startMain()
        val tabs = main.findViewById<TabLayout>(R.id.mainTabLayout)
        val pager = main.findViewById<ViewPager>(R.id.mainViewPager)
        // Three tabs, each with a title and an icon.
        assertEquals(listOf("Новые", "Заказы", "Баланс"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertTrue((0..2).all { tabs.getTabAt(it)!!.icon != null })
        waitFor("new orders") { main.newOrders().adapter?.count == 9 }

        // The drawer's Refresh reloads the current tab.
        otherUserTakes(102)
        // With 102 now taken, the drawer refresh drops the count from 9 to 8.
        main.drawer(R.id.nav_refresh)
        waitFor("refreshed new orders") { main.newOrders().adapter.count == 8 }

        tabs.getTabAt(1)!!.select()
        assertEquals(1, pager.currentItem)
        val myOrders = main.tab<CompletedOrdersFragment>()
        waitFor("my orders text") { myOrders.findViewById<TextView>(R.id.noOrdersMessageTextView).visibility == View.VISIBLE }
        // The menu key is handled, so onKeyDown returns true, while the my-orders tab is shown.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)))

        main.drawer(R.id.nav_setting)
        assertEquals(SettingsActivity::class.java.name, nextStarted()!!.component!!.className)

        main.drawer(R.id.nav_logout)
        val login = nextStarted()!!
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // Logout starts the login screen with FLAG_ACTIVITY_CLEAR_TASK, so the main screen is not
        // left behind it, and the stored token becomes an empty string.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals("", AccountService(ApplicationContext(app)).userToken)
    }

    @Test
    fun newOrdersTab() {
        logIn()
        val main = startMain()
        val list = main.newOrders()
        waitFor("new orders") { list.adapter?.count == 9 }
        val row = list.adapter.getView(0, null, list)
        assertEquals(listOf("Stub Notes", "3"), listOf(R.id.orderNameTextView, R.id.orderPriceTextView)
                .map { row.findViewById<TextView>(it).text.toString() })
        // Icon URLs are absolute and built on the stub server's base URL.
        assertEquals(server.baseUrl() + "icons/101.png", (list.adapter.getItem(0) as OrderItem).icon)

        // Pull to refresh reloads.
        otherUserTakes(102)
        val refreshLayout = main.tab<NewOrdersFragment>().findViewById<SwipeRefreshLayout>(R.id.mainRefreshLayout)
        // SwipeRefreshLayout keeps its listener in the private field mListener; calling that
        // listener directly stands in for a pull gesture.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        waitFor("pulled") { list.adapter.count == 8 }
        // Stub Weather is order 102's row, so taking 102 removes it.
        assertFalse(list.titles().contains("Stub Weather"))

        // Offline: the retry dialog; its Retry loads again once the device is back online.
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // With no networks, the refresh shows the retry dialog and hides the list.
        connectivity.clearAllNetworks()
        main.drawer(R.id.nav_refresh)
        assertTrue(awaitMessage("retry dialog").contains("Отсутствует подключение к интернету"))
        assertEquals(View.GONE, list.visibility)
        // A connected Wi-Fi network is added before Retry, so the retried load succeeds.
        connectivity.addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        pressDialog(AlertDialog.BUTTON_POSITIVE)
        waitFor("list again") { list.visibility == View.VISIBLE }

        // A row opens its order, without the complaint button.
        val info = list.open("Stub Notes").get()
        // Rows from the new-orders tab open without the complaint button. It is INVISIBLE rather
        // than GONE, so it keeps its place in the layout.
        assertEquals(View.INVISIBLE, info.findViewById<View>(R.id.complainButton).visibility)
        assertEquals("Stub Notes", info.findViewById<TextView>(R.id.titleTextView).text.toString())
    }

    @Test
    fun noNewOrders() {
        // The old server is stopped, and the new one serving an empty orders list publishes its
        // address through Api.BaseUrlProperty before any request is made.
        server.stop()
        val empty = java.io.File.createTempFile("orders", ".json").apply { writeText("{\"orders\": []}"); deleteOnExit() }
        server = StubServer(0, empty.toPath())
        System.setProperty(Api.BaseUrlProperty, server.start())
        logIn()
        val main = startMain()
        val text = main.tab<NewOrdersFragment>().findViewById<TextView>(R.id.noOrdersMessageTextView)
        waitFor("no-orders text") { text.visibility == View.VISIBLE }
        // With no orders, the empty-list text shows and the list itself is gone.
        assertEquals(View.GONE, main.newOrders().visibility)
    }

    @Test
    fun orderTakenInTheAppJoinsMyOrders() {
        logIn()
        val main = startMain()
        waitFor("new orders") { main.newOrders().adapter?.count == 9 }
        main.findViewById<TabLayout>(R.id.mainTabLayout).getTabAt(1)!!.select()
        val myOrders = main.tab<CompletedOrdersFragment>()
        waitFor("no orders yet") { myOrders.findViewById<TextView>(R.id.noOrdersMessageTextView).visibility == View.VISIBLE }

        // Pressing the store button on a new order takes it, and the my-orders tab picks it up
        // without a refresh.
        main.newOrders().open("Stub Notes").get().findViewById<Button>(R.id.googlePlayButton).performClick()
        val list = myOrders.findViewById<ListView>(R.id.completedOrdersListView)
        waitFor("taken order shown") { list.visibility == View.VISIBLE && list.adapter?.count == 1 }
        assertEquals(listOf("Stub Notes"), list.titles())
    }

    @Test
    fun myOrdersTab() {
        val token = logIn()
        val (main, list) = openMyOrders(token)

        // A later, completed order comes first after a refresh; the unpaid one is marked.
        val second = System.currentTimeMillis() / 1000
        // Waiting for the next whole second gives order 103's events a later timestamp than 101's
        // reservation. That is what puts Stub Runner first after the refresh.
        waitFor("next second") { System.currentTimeMillis() / 1000 > second }
        // The install and run events complete order 103 for this user.
        post("order/event", "userToken" to token, "orderID" to 103, "eventType" to "install")
        post("order/event", "userToken" to token, "orderID" to 103, "eventType" to "run")
        main.drawer(R.id.nav_refresh)
        waitFor("refreshed") { list.adapter.count == 2 }
        assertEquals(listOf("Stub Runner", "Stub Notes"), list.titles())
        val paid = list.adapter.getView(0, null, list).findViewById<TextView>(R.id.paidTextView).text.toString()
        val unpaid = list.adapter.getView(1, null, list).findViewById<TextView>(R.id.paidTextView).text.toString()
        // The completed order shows the completed label, and the other order shows the
        // not-completed label.
        assertEquals(listOf("Выполнен", "Не выполнен"), listOf(paid, unpaid))

        val info = list.open("Stub Notes")
        // Orders opened from my orders carry hasComplain in their OrderInfoConfiguration extra,
        // and the screen then shows the button.
        val configuration = info.intent.extras!!.getSerializable(Navigation.orderInfo) as OrderInfoConfiguration
        assertTrue(configuration.hasComplain)
        assertEquals(View.VISIBLE, info.get().findViewById<View>(R.id.complainButton).visibility)
    }
}
