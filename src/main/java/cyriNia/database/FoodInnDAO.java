/*
 * Stores received push messages in GCMTable and reads them back, keeping the table at about 40
 * rows. insertGCmDetails counts the rows first, drops one row when the count passes 40, and then
 * inserts. Each of those steps opens and closes the writable database on its own. getGcmDetails
 * opens nothing, so readDB or openDB must run first, and the caller then closes the cursor and the
 * database.
 */
package cyriNia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class FoodInnDAO {

    DatabaseHelper dbHelper;
    SQLiteDatabase database;
    public FoodInnDAO(Context context) {
        this.dbHelper = new DatabaseHelper(context);
    }

    public void openDB() {

        try {
            this.database = this.dbHelper.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void readDB() {
        this.database = this.dbHelper.getReadableDatabase();
    }

    public void closeDB() {
        try {
            this.database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void insertGCmDetails(String time, String title, String msg, String read_status) {

        // Worked example: with 41 rows stored the check is true, one row is deleted and the insert
        // brings the table back to 41; with 40 stored nothing is removed and the table grows to
        // 41.
        if(checkDatabaseSize40Plus()) {
            deleteFirstRow();
        }
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.Msg_Received_Date_Time, time);
        values.put(DatabaseHelper.Msg_Title, title);
        values.put(DatabaseHelper.GCM_Pushnotification_Msg, msg);
        values.put(DatabaseHelper.Msg_Read_Status, read_status);
        openDB();
        this.database.insert(DatabaseHelper.GCM_Table, null, values);

        closeDB();
    }
//when the table holds more than 40 rows, the first row is deleted before inserting
    private void deleteFirstRow() {
        String autoId= "";
        openDB();
        // The query has no ordering, so the row removed is whichever one the cursor returns first;
        // it is deleted by its id.
        Cursor cursor = database.query(DatabaseHelper.GCM_Table, null,
                null, null, null, null, null);
        if (cursor.moveToFirst()) {
            autoId = cursor.getString(cursor.getColumnIndex(DatabaseHelper.REG_AUTO_ID));

            database.delete(DatabaseHelper.GCM_Table, DatabaseHelper.REG_AUTO_ID
                    + "=?", new String[]{autoId});
        }
        cursor.close();
        closeDB();

    }

    public Cursor getGcmDetails(){

        // Returns at most 40 rows, newest first by id, with only title, message, time and read
        // status; the id itself is not returned.
        return database.query(DatabaseHelper.GCM_Table,new String[]{
                        DatabaseHelper.Msg_Title,
                        DatabaseHelper.GCM_Pushnotification_Msg,
                        DatabaseHelper.Msg_Received_Date_Time,
                        DatabaseHelper.Msg_Read_Status},null,null,null,null,
                DatabaseHelper.REG_AUTO_ID+" DESC","40");
    }

    private boolean  checkDatabaseSize40Plus() {
        boolean greatThan40 = false;
        openDB();
        long count = DatabaseUtils.queryNumEntries(database, DatabaseHelper.GCM_Table, null);
        closeDB();
        if(count > 40) {
            greatThan40 = true;
        }
        return  greatThan40;
    }


}
