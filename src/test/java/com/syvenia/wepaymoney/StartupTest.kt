/*
 * Drives the startup activity through Robolectric's setup (create, start, resume), then expects it
 * to be finishing and the activity returned by startNext to be a LoginActivity that holds both
 * email and password fields.
 */
package com.syvenia.wepaymoney

import android.widget.EditText
import com.syvenia.wepaymoney.activity.LoginActivity
import com.syvenia.wepaymoney.activity.StartupActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class StartupTest : AppTestBase() {

    @Test
    fun nobodyLoggedInOpensLogin() {
        val startup = Robolectric.buildActivity(StartupActivity::class.java).setup().get()
        val login = startNext(LoginActivity::class.java)
        assertTrue(startup.isFinishing)
        assertNotNull(login.findViewById<EditText>(R.id.loginEmailEditText))
        assertNotNull(login.findViewById<EditText>(R.id.passwordEditText))
    }
}
