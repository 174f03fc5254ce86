/*
 * Defines the "traj_timeslot" table as a SquiDB row model with three long columns: its own id, a
 * timeslot id and a trajectory id. As in the other row models, static fields run in textual order,
 * so the list, view, table and schema exist before the columns that need the schema. The static
 * block then fills the list, stores 0L defaults and registers the id.
 */
package com.galvivo.data.squidb.models;

import com.yahoo.squidb.android.ContentValuesStorage;

import java.util.Collections;

public class TimeslotTrajectoryRow extends com.yahoo.squidb.android.AndroidTableModel {

	/**
	 * Capacity 3 equals the three columns added below.
	 */
	private static final java.util.List<d.i.a.b.w<?>> columnList = new java.util.ArrayList(3);
	public static final java.util.List<d.i.a.b.w<?>> columns = Collections.unmodifiableList(columnList);
	public static final d.i.a.b.C table = new d.i.a.b.C(TimeslotTrajectoryRow.class, columns, "traj_timeslot", null, null);
	public static final d.i.a.b.D schema = new d.i.a.b.D(TimeslotTrajectoryRow.class, table.l());
	
	/**
	 * All three columns use the c_2 type, so each default stored below is long 0L.
	 */
	public static final d.i.a.b.w.c_2 idColumn = new d.i.a.b.w.c_2(schema, "_id", "PRIMARY KEY AUTOINCREMENT");
	public static final d.i.a.b.w.c_2 timeslotIdColumn = new d.i.a.b.w.c_2(schema, "_timeslot_id", "NOT NULL DEFAULT 0");
	public static final d.i.a.b.w.c_2 trajectoryIdColumn = new d.i.a.b.w.c_2(schema, "_trajectory_id", "NOT NULL DEFAULT 0");

	private static final d.i.a.a.o contentValuesStorage = new ContentValuesStorage();
	private static final d.i.a.a.o wrappedStorage = new d.i.a.a.n_2(contentValuesStorage);

	public static final android.os.Parcelable.Creator<TimeslotTrajectoryRow> CREATOR = new com.yahoo.squidb.android.ModelCreator(TimeslotTrajectoryRow.class);

	public TimeslotTrajectoryRow() {
	}

	static{
		columnList.add(idColumn);
		columnList.add(timeslotIdColumn);
		columnList.add(trajectoryIdColumn);
		// Default column values
		contentValuesStorage.i(timeslotIdColumn.l(), 0L);
		// Like timeslotIdColumn above, stored as 0L to match DEFAULT 0; idColumn gets no default.
		contentValuesStorage.i(trajectoryIdColumn.l(), 0L);
		// Runs after the columns are listed, with the same idColumn that t() returns.
		table.r(idColumn);
	}

	/**
	 * Casts super.a_5() to TimeslotTrajectoryRow while keeping the wider declared return type.
	 */
	@Override
	public d.i.a.a.a_2 a_5()
	{
		return ((TimeslotTrajectoryRow)super.a_5());
	}

	/**
	 * Goes to super.a_5() directly with the same cast, not through this.a_5().
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return ((TimeslotTrajectoryRow)super.a_5());
	}

	@Override
	public d.i.a.a.o e()
	{
		// Every instance gets this one static wrapper, so the 0L defaults are shared.
		return wrappedStorage;
	}

	@Override
	public d.i.a.b.w.c_2 t()
	{
		return idColumn;
	}

	@Override
	public d.i.a.a.m_2 u(long paramLong)
	{
		// Forwards the id to the superclass and returns this instance for chaining.
		super.u(paramLong);
		return this;
	}
}
