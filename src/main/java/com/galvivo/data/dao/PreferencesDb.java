/*
 * Keeps typed preference values in the preferences table and moves them through a sync cycle.
 * loadPreferences reads every row with _deleted=0 into an IntMap keyed by id. insert and update
 * bind one TypedValue2 onto two objects that the constructor makes once from fixed INSERT and
 * UPDATE texts, and every caller shares them. getSyncJson gathers a batch and pairs it with
 * SYNC_SENT 1 and the given timestamp, which confirmSynchro and cleanSentDeleted later take. Value
 * types 1 to 3 go to _num_value and type 4 to _string_value.
 */
package com.galvivo.data.dao;

import android.database.CursorWrapper;

import com.galvivo.ErrorLogger;
import com.galvivo.activity.Preferences;
import com.galvivo.database.migration.DatabaseUpgrader;
import com.galvivo.core.EventQueue;
import com.galvivo.core.GeneralUtils;
import com.galvivo.data.squidb.models.PreferencesRow;
import com.galvivo.model.TypedValue2;

import com.galvivo.util.IntMap;
import com.galvivo.util.StringUtil;
import d.i.a.a.f_2;
import d.i.a.b.F;
import d.i.a.b.j_2;
import d.i.a.b.m_2;
import d.i.a.b.v;
import d.i.a.b.x;

import java.util.ArrayList;
import java.util.List;

public class PreferencesDb {
    private DatabaseUpgrader database;

    /**
     * Made on the first getInstance call; because that method is synchronized, two threads racing
     * at start-up cannot each build one.
     */
    private static PreferencesDb instance;
    private static ErrorLogger logger = new ErrorLogger(PreferencesDb.class.getSimpleName());
    /**
     * Made from the five-placeholder INSERT text; insert binds positions 1 to 5 in the order _id,
     * _type_save, _type_data, _num_value, _string_value.
     */
    private f_2 insertStatement;
    /**
     * Made from the UPDATE text, whose placeholders run _type_save, _type_data, _num_value,
     * _string_value, _synchronized, _sync_timestamp, then _id at position 7 for the WHERE.
     */
    private f_2 updateStatement;

    private PreferencesDb() {
        database = DatabaseUpgrader.getInstance();
        insertStatement = database.H("INSERT INTO preferences (_id, _type_save, _type_data, _num_value, _string_value) VALUES (?,?,?,?,?);");
        updateStatement = database.H("UPDATE preferences SET _type_save=?, _type_data=?, _num_value=?, _string_value=?, _synchronized=?, _sync_timestamp=? WHERE _id= ?");
    }

    public static synchronized PreferencesDb getInstance() {
        if (instance == null) {
            instance = new PreferencesDb();
        }
        return instance;
    }

    public void cleanSentDeleted(long timestamp) {
        long startProfile = Preferences.profilePerformance ? System.nanoTime() : 0L;
        m_2 delete = m_2.i(PreferencesRow.TABLE);
        // Only rows with DELETED 1 that were sent under exactly this timestamp are matched, so
        // rows stamped by a later getSyncJson batch are not.
        delete.k(j_2.d(PreferencesRow.DELETED.k(1), PreferencesRow.SYNC_SENT.k(1), PreferencesRow.SYNC_TIMESTAMP.k(timestamp)));
        database.i(delete);
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(startProfile, "DBPreferences.cleanSentDeleted");
        }
    }

    public void cleanUnsentDeleted() {
        long startProfile = Preferences.profilePerformance ? System.nanoTime() : 0L;
        m_2 delete = m_2.i(PreferencesRow.TABLE);
        delete.k(j_2.d(PreferencesRow.DELETED.k(1), PreferencesRow.SYNC_SENT.k(0)));
        database.i(delete);
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(startProfile, "DBPreferences.cleanUnsentDeleted");
        }
    }

    public void confirmSynchro(long timestamp) {
        long startProfile = Preferences.profilePerformance ? System.nanoTime() : 0L;
        F update = F.n(PreferencesRow.TABLE);
        update.l(PreferencesRow.SYNCHRONIZED, 1);
        // The filter goes through StringUtil.whereEquals on SYNC_TIMESTAMP, tying SYNCHRONIZED 1
        // to the batch that getSyncJson stamped with this timestamp.
        StringUtil.whereEquals(timestamp, PreferencesRow.SYNC_TIMESTAMP, update);
        database.R(update);
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(startProfile, "DBPreferences.confirmSynchro");
        }
    }

    public List<PreferencesRow> getSyncJson(long timeStamp, int limit) {
        long startProfile = Preferences.profilePerformance ? System.nanoTime() : 0L;
        List<PreferencesRow> data = new ArrayList<>();
        long idLong = 0L;
        database.d();
        try {
            // The select combines SYNCHRONIZED with 0, SYNC_TIMESTAMP with timeStamp and a
            // TYPE_SAVE condition on 2, ordered by ID and capped at limit.
            x q = x.w()
                    .y(j_2.d(j_2.e(PreferencesRow.SYNCHRONIZED.k(0), PreferencesRow.SYNC_TIMESTAMP.n(timeStamp)),
                            PreferencesRow.TYPE_SAVE.q(2)))
                    .u(v.d(PreferencesRow.ID))
                    .s(limit);
            d.i.a.a.j_2 cursor = database.I(PreferencesRow.class, q);

            // One row object is refilled for each cursor row, so the list gets a_5's result on
            // each pass rather than the row itself. idLong ends as s() of the last row read, or
            // stays 0 when nothing is read.
            PreferencesRow row = new PreferencesRow();

            while (cursor.moveToNext()) {
                row.p(cursor);
                data.add(row.a_5());
                idLong = row.s();
            }
            cursor.close();

            F updateQuery = F.n(PreferencesRow.TABLE);
            updateQuery.l(PreferencesRow.SYNC_SENT, 1);
            updateQuery.l(PreferencesRow.SYNC_TIMESTAMP, timeStamp);
            // The stamp reuses the select's SYNCHRONIZED and SYNC_TIMESTAMP conditions together
            // with an ID condition against idLong, the last ID under the ID ordering.
            updateQuery.o(j_2.d(j_2.e(PreferencesRow.SYNCHRONIZED.k(0), PreferencesRow.SYNC_TIMESTAMP.n(timeStamp)),
                    PreferencesRow.ID.p(idLong)));
            database.R(updateQuery);

            // Reached only when both the select and the stamp succeed. On an exception the trace
            // is printed and the exception rethrown, while database.l() in finally still runs.
            database.P();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            database.l();
        }

        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(startProfile, "DBPreferences.getSyncJson");
        }
        return data;
    }

    /**
     * Synchronized because every call binds onto the one shared insertStatement; overlapping calls
     * could otherwise run with another preference's values.
     */
    public synchronized void insert(TypedValue2 preference) {
        long startProfile = Preferences.profilePerformance ? System.nanoTime() : 0L;

        insertStatement.e(1, preference.id);
        insertStatement.e(2, preference.group);
        insertStatement.e(3, preference.valueType);
        // Example: a valueType 1 preference holding true binds GeneralUtils.toInt(true) at
        // position 4 and an empty string at 5. A valueType outside 1 to 4 leaves positions 4 and 5
        // unbound by this call.
        if (preference.valueType == 1) {
            insertStatement.e(4, GeneralUtils.toInt(preference.boolValue));
            insertStatement.a(5, "");
        } else if (preference.valueType == 2) {
            insertStatement.e(4, preference.intValue);
            insertStatement.a(5, "");

        } else if (preference.valueType == 3) {
            insertStatement.e(4, preference.longValue);
            insertStatement.a(5, "");
        } else if (preference.valueType == 4) {
            insertStatement.e(4, 0);
            insertStatement.a(5, preference.stringValue);
        }

        try {
            insertStatement.g();
        } catch (Exception e) {
            // A failing insert is not rethrown: it is reported, then Preferences.synchronize gets
            // the id, and f() in finally runs either way.
            logger.reportException(e);
            Preferences.synchronize(preference.id);
        } finally {
            insertStatement.f();
        }
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBPreferences.insert", System.nanoTime() - startProfile);
        }
    }

    public IntMap<TypedValue2> loadPreferences() {
        long startProfile = Preferences.profilePerformance ? System.nanoTime() : 0L;
        String query = "SELECT * FROM preferences WHERE _deleted=0";
        CursorWrapper cursor = (CursorWrapper) database.J(query, null);
        IntMap<TypedValue2> container = new IntMap<>(400);
        boolean firstRun = true;
        int columnId = 0;
        int columnTypeSave = 0;
        int columnTypeData = 0;
        int columnNumValue = 0;
        int columnStringValue = 0;
        // Column indexes are found once, on the first row, and reused. With no rows they stay 0
        // and the container comes back with nothing put into it.
        while (cursor.moveToNext()) {
            if (firstRun) {
                columnId = cursor.getColumnIndex("_id");
                columnTypeSave = cursor.getColumnIndex("_type_save");
                columnTypeData = cursor.getColumnIndex("_type_data");
                columnNumValue = cursor.getColumnIndex("_num_value");
                columnStringValue = cursor.getColumnIndex("_string_value");
                firstRun = false;
            }

            TypedValue2 preference = new TypedValue2(cursor.getInt(columnId));
            preference.group = cursor.getInt(columnTypeSave);
            preference.valueType = cursor.getInt(columnTypeData);
            if (preference.valueType == 1) {
                // Any stored number above 0 reads as true, so 1 and 7 give true while 0 and -1
                // give false.
                preference.boolValue = cursor.getInt(columnNumValue) > 0;
            } else if (preference.valueType == 2) {
                preference.intValue = cursor.getInt(columnNumValue);
            } else if (preference.valueType == 3) {
                preference.longValue = cursor.getLong(columnNumValue);
            } else if (preference.valueType == 4) {
                preference.stringValue = cursor.getString(columnStringValue);
            }
            container.put(preference.id, preference);
        }

        cursor.close();
        if (Preferences.profilePerformance) {
            StringUtil.logElapsed(startProfile, "DBPreferences.loadPreferences");
        }
        return container;
    }

    public synchronized void update(TypedValue2 preference) {
        long startProfile = Preferences.profilePerformance ? System.nanoTime() : 0L;
        updateStatement.e(1, preference.group);
        updateStatement.e(2, preference.valueType);
        if (preference.valueType == 1) {
            updateStatement.e(3, GeneralUtils.toInt(preference.boolValue));
            updateStatement.a(4, "");
        } else if (preference.valueType == 2) {
            updateStatement.e(3, preference.intValue);
            updateStatement.a(4, "");
        } else if (preference.valueType == 3) {
            updateStatement.e(3, preference.longValue);
            updateStatement.a(4, "");
        } else if (preference.valueType == 4) {
            updateStatement.e(3, 0);
            updateStatement.a(4, preference.stringValue);
        }
        // Binding 0 for _synchronized and _sync_timestamp gives the row the same 0 that
        // getSyncJson passes for SYNCHRONIZED, so a changed preference is sent again.
        updateStatement.e(5, 0);
        updateStatement.e(6, 0);
        updateStatement.e(7, preference.id);

        try {
            updateStatement.b();
        } catch (Exception e) {
            logger.reportException(e);
            Preferences.synchronize(preference.id);
        } finally {
            updateStatement.f();
        }
        if (Preferences.profilePerformance) {
            EventQueue.queueEvent("DBPreferences.update", System.nanoTime() - startProfile);
        }
    }

    // id holds every column value but the last two, which are set to 1
    public void insertOrReplace(String id) {
        // The fixed 1 for _synchronized and _sync_sent means rows written here lack the 0 that
        // getSyncJson looks for in SYNCHRONIZED.
        String query = "INSERT OR REPLACE INTO preferences (_id,_type_save,_type_data,_num_value,_string_value,_deleted,_sync_timestamp,_synchronized,_sync_sent) VALUES (?,?,?,?,?,?,?,1,1)";
        StringUtil.insertValues(database, query, id);
    }
}
