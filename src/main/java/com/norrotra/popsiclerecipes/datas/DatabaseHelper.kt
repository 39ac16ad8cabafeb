/*
 * Stores rows of name, type, need, prepare and image URL in one SQLite table, and reads them back
 * in two ways: as ListItem lists filtered by type or by favorite flag, or one column at a time by
 * row id. Callers share one lazily created helper through getInstance, and the query methods reach
 * the database through that helper's readable or writable handle. addItems always stores the
 * favorite flag as false, setFavoriteById changes it, and the favorite queries select rows whose
 * flag is stored as 1. The single-column getters return a fixed message string when no row has the
 * given id.
 */
package com.norrotra.popsiclerecipes.datas

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.norrotra.popsiclerecipes.model.ListItem

class DatabaseHelper(private val context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
    companion object {
        // एक ही shared instance पूरे app में use होता है
        @SuppressLint("StaticFieldLeak")
        private var instance: DatabaseHelper? = null

        /**
         * The first call builds the helper with the context it is given; later calls ignore their
         * context argument and return that same object.
         */
        fun getInstance(context: Context): DatabaseHelper {
            if (instance == null) {
                instance = DatabaseHelper(context = context)
            }
            return instance as DatabaseHelper
        }

        private val DB_NAME = "Database.db"
        private val TABLE_NAME = "databaseTable"
        val COL_ID = "_id"
        val COL_NAME = "name"
        val COL_TYPE = "type"
        val COL_NEED = "need"
        val COL_PREPARE = "prepare"
        val COL_IMAGE_URL = "image_url"
        val COL_FAVORITE = "favorite"
        private val DB_VERSION = 1
        /**
         * _id is AUTOINCREMENT, so ids start at 1 and are not handed out again. The BOOLEAN column
         * stores a Kotlin true or false as 1 or 0, which is why the favorite queries match the
         * string "1".
         */
        private val CREATE_TABLE = (" CREATE TABLE " + TABLE_NAME + " ( "
                + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_NAME + " TEXT, "
                + COL_TYPE + " TEXT, "
                + COL_NEED + " TEXT, "
                + COL_PREPARE + " TEXT, "
                + COL_IMAGE_URL + " TEXT, "
                + COL_FAVORITE + " BOOLEAN )")

        /**
         * This is the projection for full-row reads. Its order does not matter, because values are
         * read back by column name through getColumnIndexOrThrow.
         */
        private val COLUMN = arrayOf(
            COL_ID,
            COL_NAME,
            COL_TYPE,
            COL_NEED,
            COL_PREPARE,
            COL_IMAGE_URL,
            COL_FAVORITE
        )
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_TABLE)
    }

    /**
     * This runs only when DB_VERSION is higher than the stored version. Dropping the table deletes
     * every row, including the favorite flags, before onCreate builds the table again with no
     * rows.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // पुरानी table drop करके नई table बनाते हैं
        db.execSQL(" DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    // insert सफल न हो तो 0 return होता है
    fun addItems(name: String, type: String, imageUrl: String,need: String,prepare: String) : Long {
        var id :Long = 0
        val db = this.readableDatabase
        val contentValues = ContentValues()
        contentValues.put(COL_NAME, name)
        contentValues.put(COL_TYPE, type)
        contentValues.put(COL_IMAGE_URL, imageUrl)
        contentValues.put(COL_NEED, need)
        contentValues.put(COL_PREPARE, prepare)
        contentValues.put(COL_FAVORITE, false)
        // insert returns the new row id, or -1 on failure. A failed insert is not above 0, so the
        // else branch turns -1 into 0, which matches the note above. A first successful insert
        // returns 1.
        id = db.insert(TABLE_NAME, null, contentValues)
        if (id > 0) {
            db.close()
        } else {
            id = 0
        }
        return id
     }

//    by type मतलब . searching by type (category)
    fun getRowByType(type: String): List<Any> {
        val listItems: MutableList<Any> = ArrayList()
        val db = this.writableDatabase

        // The type is bound to the ? placeholder, so it matches only as an exact value. SQLite's
        // default text comparison is case-sensitive, so "Mango" does not match "mango".
        val cursor = db
            .query(TABLE_NAME, COLUMN, "$COL_TYPE = ? ", arrayOf(type), null, null, null, null)
        // When no row has the type, the loop never runs and an empty list is returned. The
        // favorite column is in the projection but is not copied into the ListItem.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val listItem = ListItem()
                listItem.id = cursor.getInt(cursor.getColumnIndexOrThrow(COL_ID))
                listItem.name = cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME))
                listItem.type = cursor.getString(cursor.getColumnIndexOrThrow(COL_TYPE))
                listItem.need = cursor.getString(cursor.getColumnIndexOrThrow(COL_NEED))
                listItem.prepare = cursor.getString(cursor.getColumnIndexOrThrow(COL_PREPARE))
                listItem.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow(COL_IMAGE_URL))
                listItems.add(listItem)
            } while (cursor.moveToNext())
        }
        cursor?.close()
        return listItems
    }


    //    यहाँ id pass करके उस row का name मिलता है
    @SuppressLint("Range")
    fun getNameById(id: Int): String {
        val db = this.readableDatabase
        val cursor = db.query(TABLE_NAME, arrayOf(COL_NAME),"$COL_ID = ?", arrayOf(id.toString()),null, null, null,null)
        // When no row has this id, moveToFirst fails and this text is returned instead of a stored
        // name.
        var name = "No Name Found"
        if (cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex(COL_NAME))
        }
        cursor.close()
        return name
    }

    @SuppressLint("Range")
    fun getImageUrlById(id : Int): String
    {
            val db = this.readableDatabase
            val cursor = db.query(TABLE_NAME, arrayOf(COL_IMAGE_URL),"$COL_ID = ?", arrayOf(id.toString()), null, null, null, null)
            // This follows the same pattern as getNameById: the text is returned unchanged when
            // the id matches no row.
            var imageUrl = "No IMAGE URL Found"
            if (cursor.moveToFirst()) {
                imageUrl = cursor.getString(cursor.getColumnIndex(COL_IMAGE_URL))
            }
            cursor.close()
            return imageUrl
    }

    @SuppressLint("Range")
    fun getTypesById(id: Int): String {
        val db = this.readableDatabase
        val cursor = db.query(TABLE_NAME, arrayOf(COL_TYPE),"$COL_ID = ?", arrayOf(id.toString()), null, null, null, null)
        var type = "No TYPE Found"
        if (cursor.moveToFirst()) {
            type = cursor.getString(cursor.getColumnIndex(COL_TYPE))
        }
        cursor.close()
        return type

    }

    @SuppressLint("Range")
    fun getNeedById(id: Int): String {
        val db = this.readableDatabase
        val cursor = db.query(TABLE_NAME, arrayOf(COL_NEED),"$COL_ID = ?", arrayOf(id.toString()), null, null, null, null)
        var need = "No NEED Found"
        if (cursor.moveToFirst()) {
            need = cursor.getString(cursor.getColumnIndex(COL_NEED))
        }
        cursor.close()
        return need
    }

    @SuppressLint("Range")
    fun getPrepareById(id: Int): String {
        val db = this.readableDatabase
        val cursor = db.query(TABLE_NAME, arrayOf(COL_PREPARE),"$COL_ID = ?", arrayOf(id.toString()), null, null, null, null)
        var prepare = "No PREPARE Found"
        if (cursor.moveToFirst()) {
            prepare = cursor.getString(cursor.getColumnIndex(COL_PREPARE))
        }
        cursor.close()
        return prepare
    }

    /**
     * Only the favorite column is written. An id that matches no row updates zero rows, and
     * nothing signals that.
     */
    fun setFavoriteById(id: Int, isFavorite: Boolean) {
        val values = ContentValues()
        values.put(COL_FAVORITE, isFavorite)
        val db = this.writableDatabase
        db.update(TABLE_NAME, values, "$COL_ID = ?", arrayOf(id.toString()))
    }

    @SuppressLint("Range")
    fun getFavoriteById(id: Int): Int {
        val db = this.readableDatabase
        val cursor = db.query(TABLE_NAME, arrayOf(COL_FAVORITE),"$COL_ID = ?", arrayOf(id.toString()), null, null, null,null)
        // The result is 1 for a favorite row. It is 0 both for a row that is not a favorite and
        // for an id that matches no row, so a caller cannot tell those two cases apart.
        var fav = 0
        if (cursor.moveToFirst()) {
            fav = cursor.getInt(cursor.getColumnIndex(COL_FAVORITE))
        }
        cursor.close()
        return fav
    }

    /**
     * The open cursor goes straight to the caller, so closing it is the caller's job.
     */
    fun searchByFavorites(): Cursor {
        val db = this.readableDatabase
        return db.query(TABLE_NAME, COLUMN,"$COL_FAVORITE = ?", arrayOf("1"),null, null, null,null)
    }

    /**
     * This builds ListItems the same way getRowByType does, but it keeps only rows whose favorite
     * flag is stored as 1. With no favorites it returns an empty list.
     */
    fun getFavoriteRowList(): List<Any> {
        val listItems: MutableList<Any> = ArrayList()
        val db = this.writableDatabase
        val cursor = db.query(TABLE_NAME, COLUMN,"$COL_FAVORITE = ?", arrayOf("1"),null, null, null,null)
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val listItem = ListItem()
                listItem.id = cursor.getInt(cursor.getColumnIndexOrThrow(COL_ID))
                listItem.name = cursor.getString(cursor.getColumnIndexOrThrow(COL_NAME))
                listItem.type = cursor.getString(cursor.getColumnIndexOrThrow(COL_TYPE))
                listItem.need = cursor.getString(cursor.getColumnIndexOrThrow(COL_NEED))
                listItem.prepare = cursor.getString(cursor.getColumnIndexOrThrow(COL_PREPARE))
                listItem.imageUrl = cursor.getString(cursor.getColumnIndexOrThrow(COL_IMAGE_URL))
                listItems.add(listItem)
            } while (cursor.moveToNext())
        }
        cursor?.close()
        return listItems
    }
}
