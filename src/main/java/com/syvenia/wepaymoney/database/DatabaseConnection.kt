/*
 * Opens the app database through a SQLite helper and hands out cupboard compartments for row
 * queries, writes and cursor reads.
 */
package com.syvenia.wepaymoney.database

import android.database.Cursor

import com.syvenia.wepaymoney.model.platform.ApplicationContext

import nl.qbusict.cupboard.CupboardFactory
import nl.qbusict.cupboard.CursorCompartment
import nl.qbusict.cupboard.DatabaseCompartment

class DatabaseConnection(private val applicationContext: ApplicationContext) {
    private val dbHelper = DatabaseHelper(applicationContext)

    /**
     * Lazy, so the writable database opens on first use rather than at construction.
     */
    val connection: DatabaseCompartment by lazy {
        CupboardFactory.cupboard().withDatabase(dbHelper.writableDatabase)
    }

    fun withCursor(cursor: Cursor): CursorCompartment {
        return CupboardFactory.cupboard().withCursor(cursor)
    }
}
