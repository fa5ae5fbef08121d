package sd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyrilin.core.CoreApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import Tian.Tool.SqliteHelper.TA_Annotation;

/**
 * A row of the app's SQLite database: one table per entity class (its simple name), one column per
 * field marked with TA_Annotation, created when first needed.
 */
public class BaseEntity {
    private static SQLiteOpenHelper helper;
    /** The context the helper was opened on (a new app, as in each test, gets its own database). */
    private static Context context;
    private static final Set<Class<?>> created = new HashSet<>();

    /** Inserts this row, or replaces it when its AUTOINCREMENT key is already set, and keeps the new id. */
    public long save() {
        ContentValues values = new ContentValues();
        Field key = null;
        try {
            for (Field f : columns(getClass())) {
                Object v = f.get(this);
                if (f.getAnnotation(TA_Annotation.class).Key() == TA_Annotation.KeyType.AUTOINCREMENT) {
                    key = f;
                    if (((Number) v).longValue() == 0) continue;
                }
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else if (v instanceof Number) values.put(f.getName(), ((Number) v).longValue());
                else values.put(f.getName(), v.toString());
            }
            long id = db(getClass()).insertWithOnConflict(getClass().getSimpleName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (key != null && id != -1) key.setLong(this, id);
            return id;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Deletes this row by its AUTOINCREMENT key; returns the number of rows deleted. */
    public int del() {
        try {
            for (Field f : columns(getClass())) {
                if (f.getAnnotation(TA_Annotation.class).Key() == TA_Annotation.KeyType.AUTOINCREMENT) {
                    return db(getClass()).delete(getClass().getSimpleName(), "[" + f.getName() + "]=?", new String[]{String.valueOf(f.get(this))});
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }

    static List<Field> columns(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (Field f : c.getDeclaredFields()) {
            if (f.isAnnotationPresent(TA_Annotation.class)) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    /** The database, with the table of this class made if it is not there yet. */
    static synchronized SQLiteDatabase db(Class<?> c) {
        if (helper == null || context != CoreApplication.appContext) {
            context = CoreApplication.appContext;
            created.clear();
            helper = new SQLiteOpenHelper(context, "data.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (created.add(c)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS [" + c.getSimpleName() + "] (");
            List<Field> fields = columns(c);
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                Class<?> t = f.getType();
                sql.append(i > 0 ? ", [" : "[").append(f.getName()).append("] ");
                sql.append(t == String.class ? "TEXT" : t == float.class || t == double.class ? "REAL" : "INTEGER");
                TA_Annotation.KeyType k = f.getAnnotation(TA_Annotation.class).Key();
                if (k == TA_Annotation.KeyType.AUTOINCREMENT) sql.append(" PRIMARY KEY AUTOINCREMENT");
                else if (k == TA_Annotation.KeyType.NOT_NULL) sql.append(" NOT NULL");
            }
            db.execSQL(sql.append(")").toString());
        }
        return db;
    }

    /** Fills the annotated fields of a new object from the cursor's current row. */
    static <T> T read(Class<T> c, Cursor cursor) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<T> ctor = c.getDeclaredConstructor();
        ctor.setAccessible(true);
        T item = ctor.newInstance();
        for (Field f : columns(c)) {
            int i = cursor.getColumnIndex(f.getName());
            if (i < 0 || cursor.isNull(i)) continue;
            Class<?> t = f.getType();
            if (t == String.class) f.set(item, cursor.getString(i));
            else if (t == boolean.class) f.setBoolean(item, cursor.getLong(i) != 0);
            else if (t == long.class) f.setLong(item, cursor.getLong(i));
            else if (t == int.class) f.setInt(item, cursor.getInt(i));
            else if (t == double.class) f.setDouble(item, cursor.getDouble(i));
            else if (t == float.class) f.setFloat(item, cursor.getFloat(i));
        }
        return item;
    }
}
