package Tian.Tool.SqliteHelper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field of an entity as a column of its table.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TA_Annotation {
    enum KeyType {
        /** A plain column. */
        NONE,
        /** The row id: INTEGER PRIMARY KEY AUTOINCREMENT, 0 until saved. */
        AUTOINCREMENT,
        NOT_NULL
    }

    KeyType Key() default KeyType.NONE;
}
