package org.cyvotra.lms.database;

import android.database.Cursor;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Schema upgrade that keeps stored rows: every table is copied to a temporary table, dropped and
 * recreated through its DAO's static dropTable/createTable, and the columns that the old and new
 * schema share are copied back. Columns that are new and NOT NULL (primitive fields) get 0.
 */
public class DaoSchemaHelper {
    private static final String TAG = "DaoSchemaHelper";
    private static final String TEMP_SUFFIX = "_TEMP";

    /**
     * volatile makes the double-checked locking in getInstance work, so no thread sees a
     * half-built instance.
     */
    private static volatile DaoSchemaHelper instance;

    public static DaoSchemaHelper getInstance() {
        if (instance == null) {
            synchronized (DaoSchemaHelper.class) {
                if (instance == null) {
                    instance = new DaoSchemaHelper();
                }
            }
        }
        return instance;
    }

    private DaoSchemaHelper() {
    }

    /**
     * Runs inside the transaction SQLiteOpenHelper opens for onUpgrade, so a failure leaves the
     * old schema and rows in place.
     */
    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        // Holds, at the same index as daoClasses, the table name if it was copied or null if it
        // was not. The restore pass pairs them by index.
        List<String> copied = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // A DaoConfig built from the DAO class supplies the table name and the property list
            // used for the copy-back.
            DaoConfig config = new DaoConfig(db, daoClass);
            copied.add(copyToTemp(db, config.tablename) ? config.tablename : null);
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // Every copy has finished before any drop. The flag true asks dropTable for IF EXISTS,
            // so tables that were never there do not fail.
            invokeStatic(daoClass, "dropTable", db, true);
        }
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // The flag false means no IF NOT EXISTS. This is sound because the previous pass
            // dropped every table.
            invokeStatic(daoClass, "createTable", db, false);
        }
        for (int i = 0; i < daoClasses.length; i++) {
            if (copied.get(i) != null) {
                // Tables that did not exist before the upgrade are only created and have no rows
                // to restore.
                restoreFromTemp(db, new DaoConfig(db, daoClasses[i]));
            }
        }
    }

    private boolean copyToTemp(Database db, String table) {
        if (!tableExists(db, table)) {
            return false;
        }
        String temp = table + TEMP_SUFFIX;
        // A leftover temp table with the same name is removed first, so CREATE TABLE AS does not
        // fail.
        db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
        // CREATE TABLE AS copies column names and rows but not keys or constraints, which is why
        // rows go back into the freshly created table.
        db.execSQL("CREATE TABLE \"" + temp + "\" AS SELECT * FROM \"" + table + "\"");
        return true;
    }

    private void restoreFromTemp(Database db, DaoConfig config) {
        String table = config.tablename;
        String temp = table + TEMP_SUFFIX;
        List<String> oldColumns = columnsOf(db, temp);
        StringBuilder into = new StringBuilder();
        StringBuilder select = new StringBuilder();
        // Example: old columns ID and NAME, with new properties ID, NAME, SCORE (int) and NOTE
        // (String). This builds INSERT INTO (ID, NAME, SCORE) SELECT ID, NAME, 0, and NOTE is left
        // out.
        for (Property property : config.properties) {
            String value;
            if (oldColumns.contains(property.columnName.toUpperCase(Locale.US))) {
                value = "\"" + property.columnName + "\"";
            } else if (property.type.isPrimitive()) {
                // New NOT NULL column: without a value the copy would break its constraint.
                value = "0";
            } else {
                // A new nullable column is left out of both lists, so it takes its column default.
                continue;
            }
            if (into.length() > 0) {
                into.append(',');
                select.append(',');
            }
            into.append('"').append(property.columnName).append('"');
            select.append(value);
        }
        // If no column qualifies, nothing is inserted, but the temp table is still dropped.
        if (into.length() > 0) {
            db.execSQL("INSERT INTO \"" + table + "\" (" + into + ") SELECT " + select
                    + " FROM \"" + temp + "\"");
        }
        db.execSQL("DROP TABLE \"" + temp + "\"");
        Log.i(TAG, "Migrated table " + table);
    }

    private static void invokeStatic(Class<?> daoClass, String name, Database db, boolean flag) {
        try {
            // Looks up a public static method with the signature (Database, boolean). It is
            // invoked with a null receiver because it is static.
            Method method = daoClass.getMethod(name, Database.class, boolean.class);
            method.invoke(null, db, flag);
        } catch (Exception e) {
            // Any lookup, access or thrown exception is wrapped with the method and class name.
            // The cause stays attached.
            throw new IllegalStateException(name + " failed for " + daoClass.getName(), e);
        }
    }

    private static List<String> columnsOf(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                // SQLite column names are case-insensitive.
                columns.add(cursor.getString(nameIndex).toUpperCase(Locale.US));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table});
        try {
            // count(*) always yields one row, and a value above zero means the table is present.
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            cursor.close();
        }
    }
}
