// Stand-in for the SquiDB library's table model: a model stored in a table, keyed by its row id
// (s = row id, t = row id column, u = set row id).
package d.i.a.a;

import d.i.a.b.C;
import d.i.a.b.w;

public abstract class m_2 extends a_2 {

    public w.c_2 t() {
        return C.forModel(getClass()).rowIdProperty();
    }

    /** Row id, 0 for a row not saved yet. */
    public long s() {
        Long id = c(t());
        return id == null ? 0 : id;
    }

    public m_2 u(long id) {
        q(t(), id);
        return this;
    }
}
