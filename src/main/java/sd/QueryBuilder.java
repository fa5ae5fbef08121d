/*
 * Builds a SELECT on the table named after the entity class, adding the condition's SQL when one
 * is set. It runs the query on BaseEntity.db(type) and turns each cursor row into an entity with
 * BaseEntity.read.
 */
package sd;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import Tian.Tool.SqliteHelper.TA_Condition;

/**
 * Reads the rows of one entity class: new QueryBuilder(X.class).where(condition).query().
 */
public class QueryBuilder<T extends BaseEntity> {
    private final Class<T> type;
    private TA_Condition condition;

    public QueryBuilder(Class<T> type) {
        this.type = type;
    }

    public QueryBuilder<T> where(TA_Condition condition) {
        this.condition = condition;
        return this;
    }

    /** The matching rows in the order they were saved. */
    public List<T> query() {
        List<T> list = new ArrayList<>();
        // For example, ReceiveLog with no condition gives "SELECT * FROM [ReceiveLog]".
        String sql = "SELECT * FROM [" + type.getSimpleName() + "]" + (condition == null ? "" : " WHERE " + condition.toSql());
        // The try-with-resources closes the cursor even when reading a row fails.
        try (Cursor cursor = BaseEntity.db(type).rawQuery(sql, null)) {
            while (cursor.moveToNext()) list.add(BaseEntity.read(type, cursor));
        } catch (ReflectiveOperationException e) {
            // A reflection failure while building an entity is rethrown unchecked, so callers get
            // either the full list or an exception.
            throw new IllegalStateException(e);
        }
        return list;
    }
}
