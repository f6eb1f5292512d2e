/*
 * Robolectric tests of the DAO's push-message table: messages come back newest first and at most
 * 40 at a time, and rows survive a raised database version. Inserts work on a fresh DAO, while
 * reads need openDB first and closeDB after. The version is raised by setting DatabaseHelper's
 * private static DB_Ver by reflection and is put back in finally, so other tests still open
 * version 1.
 */
package cyriNia.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import cyriNia.volley.AppController;

@RunWith(RobolectricTestRunner.class)
public class FoodInnDAOTest {

    @Test
    public void messagesComeBackNewestFirstAndAtMost40() {
        // The DAO is built on the app's own application class, AppController, which this line
        // confirms Robolectric uses.
        assertEquals(AppController.class, RuntimeEnvironment.getApplication().getClass());
        FoodInnDAO dao = new FoodInnDAO(RuntimeEnvironment.getApplication());
        // Inserting 45 messages puts 5 over the limit, so a count of 40 shows the cut.
        for (int i = 1; i <= 45; i++) {
            dao.insertGCmDetails("t" + i, "title" + i, "msg" + i, "0");
        }
        dao.openDB();
        Cursor cursor = dao.getGcmDetails();
        assertEquals(40, cursor.getCount());
        cursor.moveToFirst();
        // title45, the last one inserted, comes first, so the order is newest first.
        assertEquals("title45", cursor.getString(cursor.getColumnIndex(DatabaseHelper.Msg_Title)));
        cursor.close();
        dao.closeDB();
    }

    @Test
    public void messagesOutliveAnUpdateThatRaisesTheDatabaseVersion() throws Exception {
        new FoodInnDAO(RuntimeEnvironment.getApplication()).insertGCmDetails("t1", "title1", "msg1", "0");
        // the next app version's database
        Field version = DatabaseHelper.class.getDeclaredField("DB_Ver");
        version.setAccessible(true);
        // Version 2 makes the next helper run its upgrade path against the database written at
        // version 1.
        version.set(null, 2);
        try {
            FoodInnDAO updated = new FoodInnDAO(RuntimeEnvironment.getApplication());
            updated.insertGCmDetails("t2", "title2", "msg2", "0");
            updated.openDB();
            Cursor cursor = updated.getGcmDetails();
            // Two rows means the version-1 message survived the upgrade, alongside the new one.
            assertEquals(2, cursor.getCount());
            cursor.close();
            updated.closeDB();
        } finally {
            version.set(null, 1);
        }
    }
}
