// Stand-in for LitePal 1.x's DataSupport (org.litepal.crud): a model class stored in the SQLite table named
// after the class, one column per field (field "id", if any, is the row id).
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSupport {
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /** Updates the rows matching the conditions ("where", args...) with this object, or inserts it if none match. */
    public boolean saveOrUpdate(String... conditions) {
        synchronized (DataSupport.class) {
            return store(conditions);
        }
    }

    private boolean store(String[] conditions) {
        SQLiteDatabase db = table(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(getClass())) {
                if (!f.getName().equalsIgnoreCase("id")) put(values, f.getName(), f.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        long id = -1;
        if (where != null) {
            try (Cursor c = db.query(name(getClass()), new String[]{"id"}, where, args, null, null, "id")) {
                while (c.moveToNext()) id = c.getLong(0);
            }
        }
        if (id > 0) {
            db.update(name(getClass()), values, where, args);
        } else {
            id = db.insert(name(getClass()), null, values);
            if (id < 0) return false;
        }
        setId(this, id);
        return true;
    }

    static <T> List<T> query(Class<T> type, String[] conditions, String order, String limit) {
        SQLiteDatabase db = table(type);
        String where = conditions.length > 0 ? conditions[0] : null;
        String[] args = conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null;
        List<T> list = new ArrayList<>();
        List<Field> fields = fields(type);
        try (Cursor c = db.query(name(type), null, where, args, null, null, order, limit)) {
            while (c.moveToNext()) {
                java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
                ctor.setAccessible(true);
                T obj = ctor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) f.set(obj, read(c, i, f.getType()));
                }
                list.add(obj);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    private static void setId(Object obj, long id) {
        try {
            for (Field f : fields(obj.getClass())) {
                if (f.getName().equalsIgnoreCase("id")) f.set(obj, read1(id, f.getType()));
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object read1(long id, Class<?> t) {
        return t == int.class || t == Integer.class ? (Object) (int) id : t == String.class ? String.valueOf(id) : (Object) id;
    }

    private static String name(Class<?> type) {
        return type.getSimpleName().toLowerCase();
    }

    /** The stored fields: those of the class and its superclasses below DataSupport, not static or transient, of a column type. */
    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> k = type; k != null && k != DataSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || column(f.getType()) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    /**
     * Only these types get a column here; LitePal also stores Date, char and byte fields.
     */
    private static String column(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) return "REAL";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class) return "INTEGER";
        return null;
    }

    private static SQLiteDatabase table(Class<?> type) {
        SQLiteDatabase db = LitePal.getDatabase();
        // Tables are created on first use and never altered, so a field added later gets no
        // column, unlike LitePal, which builds tables from the litepal.xml mapping and upgrades
        // them when its version rises.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name(type))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(type)) {
            if (!f.getName().equalsIgnoreCase("id")) sql.append(", ").append(f.getName()).append(' ').append(column(f.getType()));
        }
        db.execSQL(sql.append(')').toString());
        return db;
    }

    private static void put(ContentValues v, String key, Object o) {
        if (o == null) v.putNull(key);
        else if (o instanceof String) v.put(key, (String) o);
        else if (o instanceof Boolean) v.put(key, (Boolean) o ? 1 : 0);
        else if (o instanceof Double || o instanceof Float) v.put(key, ((Number) o).doubleValue());
        else v.put(key, ((Number) o).longValue());
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        return c.getDouble(i);
    }
}
