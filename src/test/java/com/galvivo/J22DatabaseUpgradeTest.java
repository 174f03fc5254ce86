package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.galvivo.data.dao.GeolocationDao;
import com.galvivo.data.dao.PreferencesDb;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.model.LocationFix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class J22DatabaseUpgradeTest {
    @Test
    public void version92DatabaseIsUpgradedKeepingItsRows() {
        shadowOf(Looper.getMainLooper()).idle();
        // The app's database file for this start, at the current version.
        DatabaseUpgrader upgrader = DatabaseUpgrader.getInstance();
        upgrader.closeDatabase();
        upgrader.J("select 1", null).close();
        String path = upgrader.getDatabasePath();
        upgrader.closeDatabase();

        // Version 92: positions still carry _latitude_bis/_longitude_bis, preference 311 is off.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("ALTER TABLE geolocation_positions ADD COLUMN _latitude_bis double default 0 not null");
        old.execSQL("ALTER TABLE geolocation_positions ADD COLUMN _longitude_bis double default 0 not null");
        old.execSQL("INSERT INTO geolocation_positions (_date_int, _timestamp_first, _timestamp_last, _latitude, _longitude, _latitude_bis, _longitude_bis)"
                + " VALUES (20240101, 1000, 2000, 48.85, 2.35, 1, 1)");
        old.execSQL("INSERT OR REPLACE INTO preferences (_id, _type_save, _type_data, _num_value, _string_value) VALUES (311, 0, 1, 0, '')");
        old.setVersion(92);
        old.close();

        // Reopened through the app's upgrader (its first query opens and upgrades the file).
        List<String> columns = new ArrayList<>();
        Cursor cursor = upgrader.J("pragma table_info(geolocation_positions);", null);
        while (cursor.moveToNext()) columns.add(cursor.getString(cursor.getColumnIndex("name")));
        cursor.close();
        assertFalse(columns.contains("_latitude_bis"));
        assertFalse(columns.contains("_longitude_bis"));
        assertTrue(columns.contains("_accuracy"));

        ArrayList<LocationFix> fixes = GeolocationDao.getInstance().getGeolocBetweenPeriods(0, 5000);
        assertEquals(1, fixes.size());
        assertEquals(48.85, fixes.get(0).latitude, 1e-9);
        assertEquals(2000, fixes.get(0).updateTime);
        assertTrue(PreferencesDb.getInstance().loadPreferences().get(311).boolValue);

        SQLiteDatabase upgraded = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(97, upgraded.getVersion());
        upgraded.close();
    }
}
