/*
 * Wraps an SQLite database named folderlock, at version 1, that holds a logininfo table with
 * password and datetxt text columns. Each helper call opens a writable handle through the nested
 * open helper, performs one delete or insert, and closes the handle again. Failures are logged and
 * printed rather than rethrown, so callers never see an exception.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseManager {
    public DbOpenHelper dbHelper;

    public DatabaseManager(Context context) {
        dbHelper = new DbOpenHelper(context);
    }

    public void deleteTable(String tableName) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A null where clause deletes every row but keeps the table itself.
            db.delete(tableName, null, null);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("DB Error", e.toString());
        }
    }

    public void insertRow(ContentValues contentValues, String tableName) {

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The row id or -1 that insert returns is not passed back to the caller.
            db.insert(tableName, null, contentValues);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("DB Error", e.toString());
        }

    }

    public class DbOpenHelper extends SQLiteOpenHelper {
        public DbOpenHelper(Context context) {
            // The table is created in onCreate on first open. onUpgrade is empty, so raising the
            // version number leaves the schema exactly as it was.
            super(context, "folderlock", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists logininfo(password " +
                    "text, datetxt text);");

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
