/*
 * Database file name and schema version given to the SQLite helper.
 */
package com.syvenia.wepaymoney.database

object DatabaseValues
{
    const val Name = "wepaymoney.db"
    const val Version = 1
}
