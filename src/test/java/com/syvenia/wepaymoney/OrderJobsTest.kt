package com.syvenia.wepaymoney

import android.content.Intent
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.syvenia.wepaymoney.activity.LoginActivity
import com.syvenia.wepaymoney.activity.MainActivity
import com.syvenia.wepaymoney.activity.SettingsActivity
import com.syvenia.wepaymoney.activity.StartupActivity
import com.syvenia.wepaymoney.fragment.CompletedOrdersFragment
import com.syvenia.wepaymoney.model.platform.ApplicationContext
import com.syvenia.wepaymoney.service.AccountService
import com.syvenia.wepaymoney.service.SettingsService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

class OrderJobsTest : AppTestBase() {

    private val email = "user@example.com"
    private val password = "secret1"
    private val device = "imei-1"

    /** Posts a JSON body to the stand-in server as another caller would. */
    private fun post(path: String, vararg fields: Pair<String, Any>): JsonObject {
        val connection = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(Gson().toJson(fields.toMap()).toByteArray()) }
        return connection.inputStream.reader().use { Gson().fromJson(it, JsonObject::class.java) }
    }

    /** Signs up on the server and stores the login the way a successful login does. */
    private fun logIn(): String {
        val token = post("user/signup", "email" to email, "password" to password, "deviceId" to device)
                .get("userToken").asString
        SettingsService(AccountService(ApplicationContext(app))).login(email, password, token)
        return token
    }

    /** Another user takes an order (its first event takes a place). */
    private fun otherUserTakes(orderId: Long) {
        val token = post("user/signup", "email" to "other@example.com", "password" to "x",
                "deviceId" to "imei-2").get("userToken").asString
        post("order/event", "userToken" to token, "orderID" to orderId, "eventType" to "reserved")
    }

    private fun startMain(): MainActivity {
        Robolectric.buildActivity(StartupActivity::class.java).setup()
        return startNext(MainActivity::class.java)
    }

    @Test
    fun mainScreen() {
        logIn()
        val main = startMain()
        val tabs = main.findViewById<TabLayout>(R.id.mainTabLayout)
        val pager = main.findViewById<ViewPager>(R.id.mainViewPager)
        assertEquals(3, tabs.tabCount)
        assertEquals(listOf("Новые", "Заказы", "Баланс"), (0..2).map { tabs.getTabAt(it)!!.text.toString() })
        assertTrue((0..2).all { tabs.getTabAt(it)!!.icon != null })

        waitFor("new orders") { (main.findViewById<ListView>(R.id.newOrdersListView).adapter?.count ?: 0) == 9 }

        tabs.getTabAt(1)!!.select()
        assertEquals(1, pager.currentItem)
        val myOrders = main.supportFragmentManager.fragments.first { it is CompletedOrdersFragment }.view!!
        waitFor("my orders text") { myOrders.findViewById<TextView>(R.id.noOrdersMessageTextView).visibility == View.VISIBLE }
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)))

        val menu = main.findViewById<NavigationView>(R.id.navigationView).menu
        menu.performIdentifierAction(R.id.nav_setting, 0)
        assertEquals(SettingsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        menu.performIdentifierAction(R.id.nav_logout, 0)
        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals("", AccountService(ApplicationContext(app)).userToken)
    }
}
