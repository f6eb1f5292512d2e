package cyriNia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the single table GCMTable in FoodInnCustomerDB, which stores received push messages.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on databases created with an older value.
     */
    private static int DB_Ver = 1;
    private static String DB_name = "FoodInnCustomerDB";


 public static String REG_AUTO_ID = "Reg_auto_id";
    public static String Msg_Received_Date_Time = "Time";
    public static String Msg_Title = "Title";
    public static String GCM_Pushnotification_Msg = "Msg";
    public static String Msg_Read_Status = "Read_status";

    public static String GCM_Table = "GCMTable";


    public DatabaseHelper(Context context) {
        super(context, DB_name, null,DB_Ver);

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Reg_auto_id is an integer primary key, so SQLite fills it when an insert leaves it out.
        // Newer rows get higher ids. onUpgrade runs this too, so a table that is already there stays.
        String GCM_TABLE = "create table if not exists "+GCM_Table+" ("+REG_AUTO_ID+" integer primary key,"+Msg_Received_Date_Time+" Text,"+Msg_Title+" Text,"+ GCM_Pushnotification_Msg+" Text,"+Msg_Read_Status+" Text)";
        sqLiteDatabase.execSQL(GCM_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        onCreate(sqLiteDatabase);
    }


}
