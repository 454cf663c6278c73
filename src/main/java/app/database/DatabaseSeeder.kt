/*
 * Seeds a database table from a semicolon-separated asset file by building one INSERT statement
 * per line and running all of them inside a single transaction. Each line's seven fields are
 * wrapped in single quotes as text values. A row whose insert throws is logged and skipped, and
 * the transaction is still marked successful.
 */
package app.database

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import logging.Logger

object DatabaseSeeder {

    fun seedTable(context: Context, filename: String, tablename: String, db: SupportSQLiteDatabase) {
        val inputStream = context.assets.open(filename)
        inputStream.bufferedReader().use {
            val insertionString = "INSERT INTO $tablename (error_code, xoy_connection_type, error_description," +
                    " error_details, processor_type, xoy_connection_type_en, error_description_en) values ("
            // The transaction is opened before the loop and committed after it, so all rows share
            // it.
            db.beginTransaction()
            // Each line holds the seven column values separated by ';'
            it.readLines().forEach {
                var query = StringBuilder(insertionString)
                // For example, the line "E1;A;B;C;D;E;F" yields the values
                // ('E1','A','B','C','D','E','F').
                val s = it.split(";")
                query.append("'${s[0]}','")
                query.append("${s[1]}','")
                query.append("${s[2]}','")
                query.append("${s[3]}','")
                query.append("${s[4]}','")
                query.append("${s[5]}','")
                query.append("${s[6]}'")
                query.append(");")
                Logger.e("insertion string = " + query)
                try {
                    db.execSQL(query.toString())
                } catch (e: Exception) {
                    Logger.e(e.message)
                }
            }
            db.setTransactionSuccessful()
            db.endTransaction()
        }
    }
}
