package cyriNia.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cyriNia.volley.AppController;

@RunWith(RobolectricTestRunner.class)
public class FoodInnDAOTest {

    @Test
    public void messagesComeBackNewestFirstAndAtMost40() {
        assertEquals(AppController.class, RuntimeEnvironment.getApplication().getClass());
        FoodInnDAO dao = new FoodInnDAO(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 45; i++) {
            dao.insertGCmDetails("t" + i, "title" + i, "msg" + i, "0");
        }
        dao.openDB();
        Cursor cursor = dao.getGcmDetails();
        assertEquals(40, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("title45", cursor.getString(cursor.getColumnIndex(DatabaseHelper.Msg_Title)));
        cursor.close();
        dao.closeDB();
    }
}
