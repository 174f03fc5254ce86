// Stand-in for the SquiDB library's open-helper interface: opens the database file it manages.
package d.i.a.a;

public interface e_2 {
    /** Opens (creating or upgrading through the delegate as needed) and returns the database. */
    d_2 openDatabase();

    /** Absolute path of the database file. */
    String getDatabasePath();

    void close();
}
