package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.annotation.Column;

/**
 * A replacement of LitePal's DataSupport written for this app: each model class is a table of
 * LitePal's SQLite database, made when first used, with a column per non-static non-transient
 * field (long, int, boolean, String, Date as epoch millis). The field "id" is the primary key,
 * given by the database on save(). The object holds nothing but its fields, so a copy that came
 * back through an Intent works the same.
 */
public class DataSupport {
    private static final String ID = "id";

    /** Inserts this object as a new row; the id the database gives is written back to it. */
    public boolean save() {
        long rowId = table(getClass()).insert(getClass().getSimpleName(), null, values());
        if (rowId == -1) {
            return false;
        }
        for (Field f : fields(getClass())) {
            if (ID.equals(f.getName())) {
                set(f, this, f.getType() == int.class ? (Object) (int) rowId : (Object) rowId);
            }
        }
        return true;
    }

    /** The row with this id takes this object's values; returns the rows changed. */
    public int update(long id) {
        // Every field is written, defaults too; LitePal's update skips fields still at their
        // default value.
        return table(getClass()).update(getClass().getSimpleName(), values(), ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * conditions[0] is a where clause, the rest its ? arguments: the rows it finds take this
     * object's values, or the object is saved when it finds none.
     */
    public boolean saveOrUpdate(String... conditions) {
        String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
        if (table(getClass()).update(getClass().getSimpleName(), values(), conditions[0], args) > 0) {
            return true;
        }
        return save();
    }

    public static Query order(String orderBy) {
        return new Query(orderBy);
    }

    public static int delete(Class<?> modelClass, long id) {
        return table(modelClass).delete(modelClass.getSimpleName(), ID + " = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes every row of the model's table on another thread. */
    public static void deleteAllAsync(final Class<?> modelClass) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                table(modelClass).delete(modelClass.getSimpleName(), null, null);
            }
        }).start();
    }

    /** What order(...) returns: find(Class) lists the table's rows in the given order. */
    public static class Query {
        private final String orderBy;

        Query(String orderBy) {
            this.orderBy = orderBy;
        }

        public <T> List<T> find(Class<T> modelClass) {
            List<T> list = new ArrayList<>();
            Cursor c = table(modelClass).query(modelClass.getSimpleName(), null, null, null, null, null, orderBy);
            try {
                List<Field> fields = fields(modelClass);
                while (c.moveToNext()) {
                    T item = modelClass.getDeclaredConstructor().newInstance();
                    for (Field f : fields) {
                        set(f, item, read(c, c.getColumnIndexOrThrow(f.getName()), f.getType()));
                    }
                    list.add(item);
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            } finally {
                c.close();
            }
            return list;
        }
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        if (type == long.class) return c.getLong(i);
        if (type == int.class) return c.getInt(i);
        if (type == boolean.class) return c.getInt(i) != 0;
        if (c.isNull(i)) return null;
        if (type == Date.class) return new Date(c.getLong(i));
        return c.getString(i);
    }

    /** The fields' values except the id, which the database gives. */
    private ContentValues values() {
        ContentValues values = new ContentValues();
        for (Field f : fields(getClass())) {
            String name = f.getName();
            if (ID.equals(name)) continue;
            Object v;
            try {
                v = f.get(this);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (v == null) values.putNull(name);
            else if (v instanceof Date) values.put(name, ((Date) v).getTime());
            else if (v instanceof Long) values.put(name, (Long) v);
            else if (v instanceof Integer) values.put(name, (Integer) v);
            else if (v instanceof Boolean) values.put(name, (Boolean) v);
            else values.put(name, v.toString());
        }
        return values;
    }

    /** The database with the model's table made if it is not there yet. */
    private static SQLiteDatabase table(Class<?> modelClass) {
        // Made on first use and never altered; LitePal makes the tables listed in litepal.xml and
        // upgrades them when its version rises.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(modelClass.getSimpleName()).append(" (");
        String sep = "";
        for (Field f : fields(modelClass)) {
            sql.append(sep).append(f.getName());
            sep = ", ";
            if (ID.equals(f.getName())) {
                sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
                continue;
            }
            // Only long, int, boolean, String and Date map here; LitePal also maps float, double,
            // short, char and byte.
            sql.append(f.getType() == String.class ? " TEXT" : " INTEGER");
            Column column = f.getAnnotation(Column.class);
            if (column != null && column.unique()) sql.append(" UNIQUE");
            if (column != null && !column.nullable()) sql.append(" NOT NULL");
        }
        SQLiteDatabase db = LitePal.getDatabase();
        db.execSQL(sql.append(")").toString());
        return db;
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != DataSupport.class && c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static void set(Field f, Object target, Object value) {
        try {
            f.set(target, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
