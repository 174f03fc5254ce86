/*
 * Static holder for one DatabaseProvider: getInstance returns null until set runs, and subclasses
 * implement createOpenHelper from a name, delegate and version.
 */
package com.galvivo.database.migration;

import d.i.a.a.e_2;
import d.i.a.a.l_2;

public abstract class DatabaseProvider {

	private static DatabaseProvider instance;

	public static void set(DatabaseProvider provider) {
		instance = provider;
	}

	public static DatabaseProvider getInstance() {
		return instance;
	}

	protected abstract e_2 createOpenHelper(
			String name,
			l_2.d_2 delegate,
			int version);
}
