/*
 * Keeps string values by key in one SQLite table, each with a deadline in epoch milliseconds.
 * Writing the same key again overwrites the earlier row, and reads give back the value together
 * with its deadline.
 */
package com.teldalio.weyue.spider.js.http

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class RuleValueStore(context: Context) :
    SQLiteOpenHelper(context, "rule_values.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE rule_value (key TEXT PRIMARY KEY NOT NULL, value TEXT NOT NULL, deadline INTEGER NOT NULL)")
    }

    /**
     * Upgrades leave the existing table unchanged.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    fun put(key: String, value: String, deadline: Long) {
        val values = ContentValues().apply {
            put("key", key)
            put("value", value)
            put("deadline", deadline)
        }
        // With CONFLICT_REPLACE, a row whose key already exists is replaced. The insert returns -1
        // on failure, which check turns into an IllegalStateException.
        val id = writableDatabase.insertWithOnConflict(
            "rule_value",
            null,
            values,
            SQLiteDatabase.CONFLICT_REPLACE
        )
        check(id != -1L) { "保存书源变量失败" }
    }

    fun get(key: String): Pair<String, Long>? = readableDatabase
        .query("rule_value", arrayOf("value", "deadline"), "key = ?", arrayOf(key), null, null, null)
        .use { cursor ->
            if (!cursor.moveToFirst()) return null
            // Column indexes follow the projection order: 0 is value, 1 is deadline.
            val deadline = cursor.getLong(1)
            // A deadline of 0 means the value never expires; expired values are removed on read.
            if (deadline != 0L && deadline <= System.currentTimeMillis()) {
                // For example, with deadline 1000 and a current time of 1500, the row is deleted
                // and the caller sees the same null as for a missing key.
                delete(key)
                return null
            }
            Pair(cursor.getString(0), deadline)
        }

    fun delete(key: String) {
        writableDatabase.delete("rule_value", "key = ?", arrayOf(key))
    }
}
