/*
 * Runs the balance tab's jobs and the side screens' jobs from app start against the StubServer.
 * Each test signs up a user and earns money by posting order events straight to the server. It
 * then stores the login, starts the app so MainActivity opens, and selects the balance tab. Views
 * are looked up inside the BalanceFragment and clicked directly; dialogs are read through
 * ShadowAlertDialog, and snackbars are read from the window's decor view. Every wait goes through
 * waitFor because answers arrive asynchronously. Server failures are forced by stopping the server
 * partway through a test.
 */
package com.syvenia.wepaymoney

import android.app.AlertDialog
import android.content.Intent
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.widget.DrawerLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.syvenia.wepaymoney.activity.DialogAmountMethodActivity
import com.syvenia.wepaymoney.activity.MainActivity
import com.syvenia.wepaymoney.activity.PartnersActivity
import com.syvenia.wepaymoney.activity.SettingsActivity
import com.syvenia.wepaymoney.activity.StartupActivity
import com.syvenia.wepaymoney.activity.TransactionsActivity
import com.syvenia.wepaymoney.fragment.BalanceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The money and side-screen jobs, run from the app's start against the stand-in server. */
class MoneyJobsTest : AppTestBase() {

    /** Completes paid orders as the app's order screens do: 101 (3) by install, 107 (15) by install and review. */
    private fun earn(token: String, withReview: Boolean = true) {
        // Both orders together give 3 + 15 = 18, the balance the tests wait for as "18.0". Without
        // the review, only the 3 from order 101 is earned.
        post("order/event", "orderID" to 101, "userToken" to token, "eventType" to "install")
        if (!withReview) return
        post("order/event", "orderID" to 107, "userToken" to token, "eventType" to "install")
        post("order/event", "orderID" to 107, "userToken" to token, "eventType" to "sent", "gid" to "g1")
    }

    /** A user with 18 roubles earned, stored as a successful login stores it; returns the token. */
    private fun logInWithBalance(email: String = "money@example.com"): String {
        // The earnings are posted before the app starts, so the first balance request already sees
        // 18.
        val token = signUp(email)
        earn(token)
        storeLogin(email, token)
        return token
    }

    /** Starts the app (logged in, so Main opens) and selects the balance tab. */
    private fun openBalanceTab(): MainActivity {
        val main = startMain()
        // Index 2 selects the balance tab. The view helper then expects exactly one
        // BalanceFragment among the activity's fragments.
        main.findViewById<TabLayout>(R.id.mainTabLayout).getTabAt(2)!!.select()
        return main
    }

    /** A view of the balance tab (the other tabs reuse some ids). */
    private fun <T : View> MainActivity.view(id: Int): T =
            supportFragmentManager.fragments.filterIsInstance<BalanceFragment>().single().view!!.findViewById<T>(id)!!
    private fun MainActivity.drawerAction(id: Int) {
        // The drawer opens without animation, and the menu item is then fired the way a tap would
        // fire it.
        findViewById<DrawerLayout>(R.id.drawerLayout)!!.openDrawer(Gravity.START, false)
        findViewById<NavigationView>(R.id.navigationView)!!.menu.performIdentifierAction(id, 0)
    }
    private fun MainActivity.text(id: Int) = view<TextView>(id).text.toString()
    private fun MainActivity.click(id: Int) = view<View>(id).performClick()

    /**
     * This returns the most recently shown dialog, so after pressOk a later read sees the next box
     * once it appears.
     */
    private fun latestDialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()
    /**
     * Gives null while no dialog has been shown.
     */
    private fun dialogMessage() = latestDialog()?.let { shadowOf(it).message?.toString() }
    private fun pressOk() = latestDialog()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    private fun snackbarText(main: MainActivity): String? {
        // The looper is idled first so that posted work which shows the snackbar has run. The text
        // view is searched from the decor view, and null means no snackbar is shown.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return main.window.decorView.findViewById<TextView>(R.id.snackbar_text)?.text?.toString()
    }

    private fun pullToRefresh(layout: SwipeRefreshLayout) {
        // Android calls the listener when the user's pull is released.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener")
        field.isAccessible = true
        layout.isRefreshing = true
        (field.get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    // ------------------------------------------------------------ jobs

    @Test
    fun balanceTabShowsBalanceAndWithdrawsToPhone() {
        val token = logInWithBalance()
        val main = openBalanceTab()
        waitFor("balance") { main.text(R.id.amountTextView) == "18.0" }

        // Mobile is the stored method at first: phone field and hint, no wallet field.
        assertEquals(main.getString(R.string.mobile_withdraw), main.text(R.id.chooseMethodButton))
        assertEquals(View.VISIBLE, main.view<View>(R.id.phoneNumberEditText).visibility)
        assertEquals(View.VISIBLE, main.view<View>(R.id.phoneHintTextView).visibility)
        assertEquals(View.GONE, main.view<View>(R.id.webMoneyEditText).visibility)

        val phone = main.view<EditText>(R.id.phoneNumberEditText)
        phone.setText("")
        // Clearing the phone field leaves "8", a prefix that the field puts back.
        assertEquals("8", phone.text.toString())
        // Ten digits fail validation, so a snackbar appears and nothing is sent.
        phone.setText("8912345678")
        main.click(R.id.withdrawButton)
        assertEquals("Неправильный номер телефона", snackbarText(main))

        phone.setText("89123456789")
        main.click(R.id.withdrawButton)
        // With eleven digits, a warning box comes first, and the withdrawal is sent only when its
        // OK is pressed.
        assertEquals("Заказывать выплату можно не чаще чем 1 раз в 5 дней.", dialogMessage())
        pressOk()
        waitFor("success box") { dialogMessage()!!.startsWith("Выплата заказана успешно") }
        pressOk()

        // The server took the whole balance; a second OK for the same amount is refused.
        assertEquals(0.0, post("user/balance", "userToken" to token)["data"].asJsonObject["amount"].asDouble, 0.0)
        // The tab still shows 18.0, so the local check passes. The server refuses this second
        // request, which leads to the failure box for the mobile method.
        main.click(R.id.withdrawButton)
        pressOk()
        waitFor("failure box") { dialogMessage() == "Не удалось выполнить вывод средств Mobile" }
        pressOk()

        // The drawer's refresh asks again; under 15 the withdrawal stops at the snackbar.
        main.drawerAction(R.id.nav_refresh)
        // After the refresh the tab shows 0.0, and 0 is below the minimum of 15, so the next
        // withdrawal stops at validation.
        waitFor("new balance") { main.text(R.id.amountTextView) == "0.0" }
        main.click(R.id.withdrawButton)
        assertEquals("Недостаточно средств. Минимальный вывод - 15 рублей", snackbarText(main))

        // A failed request shows the server-error box.
        server.stop()
        // With the server stopped, the pull-to-refresh request fails and brings up the
        // server-error box instead of a new balance.
        pullToRefresh(main.view(R.id.mainRefreshLayout))
        waitFor("error box") { dialogMessage() == "Ответ от сервера не принят" }
    }

    @Test
    fun methodDialogStoresWebMoneyAndBalanceTabFollows() {
        logInWithBalance()
        val main = openBalanceTab()
        waitFor("balance") { main.text(R.id.amountTextView) == "18.0" }

        main.click(R.id.chooseMethodButton)
        val dialog = startNext(DialogAmountMethodActivity::class.java)
        // createdFromResId gives the drawable resource each radio image holds, which shows the
        // stored mobile method as selected.
        fun radio(id: Int) = shadowOf(dialog.findViewById<ImageView>(id)!!.drawable).createdFromResId
        assertEquals(R.drawable.radio_yes, radio(R.id.mobileRadioImageView))
        assertEquals(R.drawable.radio_no, radio(R.id.webMoneyRadioImageView))

        // Picking the WebMoney row stores that method and finishes the dialog. The balance tab,
        // which is still alive, switches its title and fields without being restarted.
        dialog.findViewById<View>(R.id.webMoneyLayout)!!.performClick()
        assertTrue(dialog.isFinishing)
        assertEquals(main.getString(R.string.web_money_withdraw), main.text(R.id.chooseMethodButton))
        assertEquals(View.VISIBLE, main.view<View>(R.id.webMoneyEditText).visibility)
        assertEquals(View.GONE, main.view<View>(R.id.phoneNumberEditText).visibility)
        assertEquals(View.GONE, main.view<View>(R.id.phoneHintTextView).visibility)

        // The wallet field keeps its prefix; a wallet is needed, then the withdrawal goes out.
        val wallet = main.view<EditText>(R.id.webMoneyEditText)
        wallet.setText("")
        // The wallet field keeps "R" when it is cleared, so the field counts as empty until more
        // is typed.
        assertEquals("R", wallet.text.toString())
        main.click(R.id.withdrawButton)
        assertEquals("Номер кошелька не должен быть пустым", snackbarText(main))
        wallet.setText("R123456789012")
        main.click(R.id.withdrawButton)
        pressOk()
        waitFor("success box") { dialogMessage()!!.startsWith("Выплата заказана успешно") }
    }

    @Test
    fun transactionsListCompletedOrdersAndReload() {
        val token = logInWithBalance()
        val main = openBalanceTab()
        main.click(R.id.transactionsButton)
        val screen = startNext(TransactionsActivity::class.java)
        val list = screen.findViewById<ListView>(R.id.transactionsListView)!!
        // The list becomes visible only after the answer. The two entries are orders 101 and 107,
        // and their order is not asserted, hence the set comparison.
        waitFor("list") { list.visibility == View.VISIBLE && list.adapter?.count == 2 }
        assertEquals(View.GONE, screen.findViewById<View>(R.id.noTransactionsMessageTextView)!!.visibility)
        val amounts = (0 until 2).map { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.amountTextView).text.toString() }
        assertEquals(setOf("15.0 руб.", "3.0 руб."), amounts.toSet())

        // Order 103 is completed by an install followed by a run event, so one more entry is
        // expected after the reload.
        post("order/event", "orderID" to 103, "userToken" to token, "eventType" to "install")
        post("order/event", "orderID" to 103, "userToken" to token, "eventType" to "run")
        val refresh = screen.findViewById<SwipeRefreshLayout>(R.id.mainRefreshLayout)!!
        pullToRefresh(refresh)
        // The test also waits for isRefreshing to turn false, which shows the answer cleared the
        // spinner that the pull set.
        waitFor("reload") { list.adapter.count == 3 && !refresh.isRefreshing }
    }

    @Test
    fun partnersShowLinkAndEarningsAndShare() {
        val token = logInWithBalance()
        val url = post("user/referral", "userToken" to token)["data"].asJsonObject["url"].asString
        // The friend signs up with the last path segment of the referral link and earns only the 3
        // from order 101. The partners screen then reports 0.3, a tenth of that amount.
        earn(signUp("friend@example.com", referrer = url.substringAfterLast('/')), withReview = false)

        val main = openBalanceTab()
        main.click(R.id.partnersButton)
        val screen = startNext(PartnersActivity::class.java)
        waitFor("link") { screen.findViewById<TextView>(R.id.partnersTextView)!!.text.toString() == url }
        assertEquals("Заработано с партнёров: 0.3 руб.", screen.findViewById<TextView>(R.id.refAmountTextView)!!.text.toString())

        screen.findViewById<Button>(R.id.shareButton)!!.performClick()
        // Share starts a chooser that wraps an ACTION_SEND intent carrying the link as plain text.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun settingsShowAboutAndWhatsNew() {
        logInWithBalance()
        Robolectric.buildActivity(StartupActivity::class.java).setup()
        val main = startNext(MainActivity::class.java)
        main.drawerAction(R.id.nav_setting)
        val settings = startNext(SettingsActivity::class.java)

        settings.findViewById<View>(R.id.aboutButton)!!.performClick()
        // The title is read from the dialog's shadow; the message is read through dialogMessage.
        assertEquals(settings.getString(R.string.about_title), shadowOf(latestDialog()).title.toString())
        assertEquals(settings.getString(R.string.about_message), dialogMessage())
        pressOk()

        settings.findViewById<View>(R.id.whatsNewButton)!!.performClick()
        // The version title is compared as the exact literal text.
        assertEquals("Что нового в версии  1.0", shadowOf(latestDialog()).title.toString())
        assertEquals(settings.getString(R.string.version_10_new), dialogMessage())
    }

    // ------------------------------------------------------------ error paths

    @Test
    fun sideScreensKeepTheirEmptyStateOrShowTheErrorBoxWhenTheServerFails() {
        logInWithBalance()
        val main = openBalanceTab()
        // The server stops after the tab is open and before either side screen sends its request,
        // so both requests fail.
        server.stop()

        main.click(R.id.transactionsButton)
        val transactions = startNext(TransactionsActivity::class.java)
        main.click(R.id.partnersButton)
        val partners = startNext(PartnersActivity::class.java)
        // Only the partners request shows a box. The transactions screen keeps its empty state
        // without one.
        waitFor("error box") { dialogMessage() == "Не удалось выполнить запрос партнерской ссылки. Попробуйте позже." }
        assertEquals("", partners.findViewById<TextView>(R.id.partnersTextView)!!.text.toString())

        // The history request, sent first, failed too: the no-transactions text stays.
        assertEquals(View.VISIBLE, transactions.findViewById<View>(R.id.noTransactionsMessageTextView)!!.visibility)
        assertEquals(View.GONE, transactions.findViewById<View>(R.id.transactionsListView)!!.visibility)
    }
}
