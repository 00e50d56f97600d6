/*
 * Opens app.db at version 1 through a singleton that initialize() creates; getInstance before
 * initialize throws, because the field is lateinit.
 */
package com.tools.app.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.tools.app.App

/**
 * The app's SQLite database: the translation history.
 */
class AppDatabase(context: Context) : SQLiteOpenHelper(context, "app.db", null, 1) {
    companion object {
        private lateinit var instance: AppDatabase

        fun initialize() {
            instance = AppDatabase(App.context)
        }

        fun getInstance() = instance
    }

    /**
     * Runs on the first writableDatabase or readableDatabase access, not at construction.
     */
    override fun onCreate(db: SQLiteDatabase) =
        db.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY, source TEXT, target TEXT)")

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun clearData() {
        // A null where clause deletes every row but keeps the table.
        writableDatabase.delete("history", null, null)
    }
}
