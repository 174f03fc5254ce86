/*
 * Gives the database provider an AndroidOpenHelper, built from the stored Context, for the
 * requested database name, delegate and version.
 */
package com.galvivo;

import android.content.Context;

import com.galvivo.database.migration.DatabaseProvider;
import com.yahoo.squidb.android.AndroidOpenHelper;

import d.i.a.a.l_2;

final class SquidDatabaseFactory extends DatabaseProvider {
    final Context context;

    SquidDatabaseFactory(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected d.i.a.a.e_2 createOpenHelper(String databaseName, l_2.d_2 delegate, int version) {
        return new AndroidOpenHelper(context, databaseName, delegate, version);
    }
}
