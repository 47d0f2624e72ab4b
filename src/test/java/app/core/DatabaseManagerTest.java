package app.core;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {
    @Test
    public void deleteTableLeavesOnlyTheNextInsertedRow() {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
        ContentValues first = new ContentValues();
        first.put("password", "1111");
        db.insertRow(first, "logininfo");
        db.deleteTable("logininfo");
        ContentValues second = new ContentValues();
        second.put("password", "2222");
        db.insertRow(second, "logininfo");
        SQLiteDatabase read = db.dbHelper.getReadableDatabase();
        try (Cursor c = read.rawQuery("select password from logininfo", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("2222", c.getString(0));
        }
    }
}
