/*
 * Shows the settings screen and wires its two text buttons to pop-up dialogs: one shows the about
 * text, the other lists what is new under a title that ends with the Version number.
 */
package com.syvenia.wepaymoney.activity

import android.app.AlertDialog
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.syvenia.wepaymoney.R

class SettingsActivity : AppCompatActivity(){

    /**
     * Appended to the what's-new title after two spaces; as a Double it prints as 1.0.
     */
    private val Version  = 1.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setupLayout()
    }


    private fun setupLayout(){
        findViewById<TextView>(R.id.aboutButton).setOnClickListener{ _ ->

            AlertDialog.Builder(this)
                    .setTitle(R.string.about_title)
                    .setMessage(getString(R.string.about_message))
                    .setPositiveButton(android.R.string.ok, {_, _ ->  })
                    .show()
        }

        findViewById<TextView>(R.id.whatsNewButton).setOnClickListener{ _ ->

            val title = getString(R.string.whats_new_title_version) + "  " + Version

            AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(getString(R.string.version_10_new))
                    .setPositiveButton(android.R.string.ok, {_, _ ->  })
                    .show()
        }
    }

}
