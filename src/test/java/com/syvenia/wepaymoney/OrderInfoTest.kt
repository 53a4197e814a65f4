/*
 * Drives the order info screen end to end against the stub server. Each test logs in, waits for
 * the nine new orders on the main screen, opens one order's info activity from its list row and
 * walks the order's steps. Robolectric's package manager stands in for installed apps, so
 * installApp must run before any step that checks for the app. Started intents are read back one
 * at a time through nextStarted, in the order the screen fired them. Warning rows are
 * WarningMessage views, and the press and text helpers reach into their inner button and text.
 */
package com.syvenia.wepaymoney

import android.accounts.AccountManager
import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.syvenia.wepaymoney.activity.DialogComplaintActivity
import com.syvenia.wepaymoney.activity.MainActivity
import com.syvenia.wepaymoney.widget.WarningMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class OrderInfoTest : OrderTestBase() {

    /** Installs the package on the device, with a launcher activity. */
    private fun installApp(packageName: String) {
        // The component is registered under the package itself, so a later launch intent for that
        // package resolves to it and its packageName can be asserted.
        val component = ComponentName(packageName, "$packageName.Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        // An activity with the MAIN action and LAUNCHER category is what the package manager
        // matches when it is asked for a package's launch intent.
        shadowOf(app.packageManager).addIntentFilterForActivity(component,
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    private fun Activity.view(id: Int): View = findViewById(id)

    /**
     * Clicks the button inside a WarningMessage row, not the row itself; warningId must name a
     * WarningMessage or the lookup fails.
     */
    private fun Activity.press(warningId: Int) = findViewById<WarningMessage>(warningId).findViewById<Button>(R.id.warnButton).performClick()

    /**
     * Works for plain TextViews and for WarningMessage rows: when the view is not a TextView the
     * safe cast yields null and the row's warnTextView is read instead.
     */
    private fun Activity.text(id: Int) = (view(id) as? TextView ?: view(id).findViewById<TextView>(R.id.warnTextView)).text.toString()

    private fun awaitStarted(what: String): Intent {
        var intent: Intent? = null
        // Each poll consumes one started intent, so this returns the first intent that arrives.
        // The !! throws if the wait ended without one.
        waitFor(what) { intent = nextStarted(); intent != null }
        return intent!!
    }

    private fun loadedMain(): MainActivity {
        val main = startMain()
        // Nine is the size of the untouched new-orders list; callers rely on the list being fully
        // loaded before they open rows.
        waitFor("new orders") { main.newOrders().adapter?.count == 9 }
        return main
    }

    @Test
    fun infoGooglePlayInstallAndRun() {
        logIn()
        val main = loadedMain()
        // Another user reserves order 102, which is the Stub Weather order that the end of this
        // test finds already taken.
        otherUserTakes(102)
        val info = main.newOrders().open("Stub Runner").get()
        assertEquals(listOf("Stub Runner", "4", "Install the app, then run it once."),
                listOf(info.text(R.id.titleTextView), info.text(R.id.priceTextView), info.text(R.id.descriptionTextView)))
        assertEquals(View.VISIBLE, info.view(R.id.descriptionTextView).visibility)

        info.findViewById<Button>(R.id.googlePlayButton).performClick()
        assertEquals("market://details?id=com.example.stub.runner", awaitStarted("store").data.toString())

        // Before installApp the package is unknown, so the install step answers with a dialog
        // instead of starting an intent.
        info.press(R.id.installWarningMessage)
        assertEquals("Приложение не установлено", dialogMessage())
        pressDialog(AlertDialog.BUTTON_POSITIVE)
        installApp("com.example.stub.runner")
        info.press(R.id.installWarningMessage)
        // Once the package is present, the same button starts the server's go/103 redirect and
        // switches the install row from warning to success.
        assertEquals(server.baseUrl() + "go/103", awaitStarted("redirect").data.toString())
        assertEquals(View.VISIBLE, info.view(R.id.installSuccessMessage).visibility)
        assertEquals(View.GONE, info.view(R.id.installWarningMessage).visibility)

        info.press(R.id.runWarningMessage)
        assertEquals("com.example.stub.runner", awaitStarted("launch").component!!.packageName)
        waitFor("run step") { info.view(R.id.runSuccessMessage).visibility == View.VISIBLE }
        assertEquals(View.GONE, info.view(R.id.runWarningMessage).visibility)

        // The only place of Stub Weather is taken: the store is not opened.
        val weather = main.newOrders().open("Stub Weather").get()
        weather.findViewById<Button>(R.id.googlePlayButton).performClick()
        assertTrue(awaitMessage("refusal").startsWith("К сожалению, Исполнители на выбранное задание уже набраны"))
        // The refusal must not also open the store, so no started intent is pending.
        assertNull(nextStarted())
    }

    @Test
    fun threeDayCheck() {
        logIn()
        val main = loadedMain()
        val info = main.newOrders().open("Stub Keeper").get()
        installApp("com.example.stub.keeper")
        info.press(R.id.installWarningMessage)
        waitFor("installed") { info.view(R.id.installSuccessMessage).visibility == View.VISIBLE }
        // Installing does not finish this order: a dated notice stays up until the three days have
        // passed.
        assertEquals(View.VISIBLE, info.view(R.id.threeDayWarningMessage).visibility)
        assertTrue(info.text(R.id.threeDayWarningMessage).matches(
                Regex("Подтвердить установку приложения Вы сможете после \\d\\d\\.\\d\\d\\.\\d{4} \\d\\d:\\d\\d")))
        info.press(R.id.threeDayWarningMessage)
        // Pressing the notice early starts nothing.
        assertNull(nextStarted())

        // Four days later (server time) the user refreshes and opens the order again.
        server.shiftClock(4 * 24 * 3600L)
        // Taking 102 shrinks the new list from 9 to 8, and the refresh wait below relies on that
        // drop to know the reload happened.
        otherUserTakes(102)
        main.drawer(R.id.nav_refresh)
        waitFor("refreshed") { main.newOrders().adapter.count == 8 }
        val later = main.newOrders().open("Stub Keeper").get()
        assertEquals(View.VISIBLE, later.view(R.id.threeDayWarningMessage).visibility)
        later.press(R.id.threeDayWarningMessage)
        // After the shift the same notice launches the app, and the hold step that follows hides
        // it.
        assertEquals("com.example.stub.keeper", awaitStarted("launch").component!!.packageName)
        waitFor("hold step") { later.view(R.id.threeDayWarningMessage).visibility == View.GONE }
    }

    @Test
    fun feedback() {
        logIn()
        val controller = loadedMain().newOrders().open("Stub Maps")
        val info = controller.get()
        // The requirement text quotes the order's rate and required review text from the stub
        // data.
        val warning = info.text(R.id.feedbackWarningMessage)
        assertTrue(warning, warning.contains("и поставить оценку \"4\"") &&
                warning.contains("Отзыв должен быть следующим: Good maps, works offline."))
        val button = info.findViewById<WarningMessage>(R.id.feedbackWarningMessage).findViewById<Button>(R.id.warnButton)
        // The review button stays hidden until the app is installed.
        assertEquals(View.GONE, button.visibility)
        installApp("com.example.stub.maps")
        info.press(R.id.installWarningMessage)
        waitFor("installed") { button.visibility == View.VISIBLE }
        assertEquals("Оставить отзыв", button.text.toString())

        // No Google id yet: sign in through the account picker, then on to the store.
        button.performClick()
        // The button asked for an account through startActivityForResult. Feeding the picker a
        // result with an account name and an id extra lets the flow go on to the store.
        val picker = shadowOf(info).nextStartedActivityForResult.intent
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK,
                Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@gmail.com").putExtra("id", "g-42"))
        // For a review the store is opened through a search link, not a details link.
        assertEquals("market://search?q=stub maps&c=apps", awaitStarted("store").data.toString())

        // Back too early: not ready, and the timer is disarmed.
        controller.pause().resume()
        assertEquals("Оставить отзыв", button.text.toString())
        button.performClick()
        awaitStarted("store again")
        controller.pause()
        // Pausing for 15.2 s gives 200 ms of slack past the 15 s after which a recorded review
        // counts as ready, so resume turns the label into the confirm text.
        val end = System.currentTimeMillis() + 15_200   // the review timer runs on the real clock
        while (System.currentTimeMillis() < end) Thread.sleep(100)
        controller.resume()
        assertEquals("Подтвердить", button.text.toString())
        button.performClick()
        waitFor("on moderation") { info.text(R.id.feedbackWarningMessage) == "Отзыв находится на проверке" }
        assertEquals(View.GONE, button.visibility)
    }

    @Test
    fun complaint() {
        val token = logIn()
        // openMyOrders reserves order 101 for this user, so Stub Notes is the only row in my
        // orders and it opens with the complaint button.
        val list = openMyOrders(token).second
        val infoController = list.open("Stub Notes")
        val info = infoController.get()

        // Each complaint needs the info screen resumed so it takes the click, and the delay
        // warning confirmed. The info screen is paused again before the next started activity is
        // built as the complaint screen.
        fun openComplaint(): DialogComplaintActivity {
            infoController.resume()
            info.findViewById<Button>(R.id.complainButton).performClick()
            assertTrue(dialogMessage().startsWith("Заказы могут подтверждаться с задержкой"))
            pressDialog(AlertDialog.BUTTON_POSITIVE)
            infoController.pause()
            return startNext(DialogComplaintActivity::class.java)
        }

        val sent = openComplaint()
        sent.findViewById<EditText>(R.id.complaintEditText).setText("Not paid yet")
        sent.findViewById<Button>(R.id.sendButton).performClick()
        // A non-empty complaint is accepted, and confirming the result closes the complaint
        // screen.
        assertEquals("Ваша жалоба отправлена", awaitMessage("result"))
        pressDialog(AlertDialog.BUTTON_POSITIVE)
        assertTrue(sent.isFinishing)

        val empty = openComplaint()
        empty.findViewById<Button>(R.id.sendButton).performClick()
        // An empty text ends in the refusal message, and the screen still finishes after that
        // dialog.
        assertEquals("Ответ от сервера не принят.", awaitMessage("refusal"))
        pressDialog(AlertDialog.BUTTON_POSITIVE)
        assertTrue(empty.isFinishing)

        val cancelled = openComplaint()
        // Cancel closes the screen without any dialog.
        cancelled.findViewById<Button>(R.id.cancelButton).performClick()
        assertTrue(cancelled.isFinishing)
    }
}
