/*
 * One test starts the app from StartupActivity, follows the intent it queues to the first real
 * screen, prints that screen's visible texts and saves a PNG of its drawn view tree. NATIVE
 * graphics mode makes the canvas draw real pixels, and the qualifier fixes the screen size and
 * density.
 */
package com.syvenia.wepaymoney

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.syvenia.wepaymoney.activity.StartupActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): Android's part, as the host. With the stand-in server running and
 * the app pointed at it, it launches the manifest's application and launcher activity, opens the
 * screen that the app starts, prints its texts and writes its screenshot to target/start-screen.png.
 * Run by `mvn -B test -Dtest=AppStart`; the plain test run leaves it out.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart : AppTestBase() {

    @Test
    fun start() {
        Robolectric.buildActivity(StartupActivity::class.java).setup()
        val intent = org.robolectric.Shadows.shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val screen = Robolectric.buildActivity(type, intent).setup().get()
        println("Screen opened: ${type.simpleName}")
        printTexts(screen.window.decorView)

        val root = screen.window.decorView
        // setup() makes the activity visible, so the decor view has been laid out and its size
        // sets the bitmap's size.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        // PNG is lossless, so the quality argument has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        // Hidden views and their whole subtrees are skipped.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) {
            // An empty EditText prints its hint instead of its text.
            val text = if (view.text.isNullOrEmpty() && view is EditText) view.hint else view.text
            if (!text.isNullOrEmpty()) println("  ${view.javaClass.simpleName}: $text")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
