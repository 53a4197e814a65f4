package com.syvenia.wepaymoney.database

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.syvenia.wepaymoney.model.platform.ApplicationContext
import com.syvenia.wepaymoney.model.result.OrderItem

import nl.qbusict.cupboard.CupboardBuilder
import nl.qbusict.cupboard.CupboardFactory

class DatabaseHelper(applicationContext: ApplicationContext) :
    SQLiteOpenHelper(applicationContext.getValue(), DatabaseValues.Name, null, DatabaseValues.Version) {
    /**
     * OrderItem must be registered before onCreate or onUpgrade runs, because cupboard builds
     * tables only for registered entities. Annotations are on, so @Ignore fields get no column.
     */
    init {
        CupboardFactory.setCupboard(CupboardBuilder().useAnnotations().build())
        CupboardFactory.cupboard().register(OrderItem::class.java)
    }

    override fun onCreate(db: SQLiteDatabase?) {
        CupboardFactory.cupboard().withDatabase(db).createTables()
    }

    /**
     * Version numbers are ignored; cupboard updates the tables to match the registered entities.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        CupboardFactory.cupboard().withDatabase(db).upgradeTables()
    }

}
