// Stand-in for the SquiDB library's table model name: the model class and its table name, used
// to qualify column names.
package d.i.a.b;

public class D {
    final Class<?> modelClass;
    final String tableName;

    public D(Class<?> modelClass, String tableName) {
        this.modelClass = modelClass;
        this.tableName = tableName;
    }
}
