/*
 * Wraps Android's SQLiteOpenHelper so that subclasses work with the Database abstraction instead
 * of a raw SQLiteDatabase. Each of the create, upgrade and open callbacks wraps the raw database
 * with wrap() and forwards it to an overload with an empty body. A subclass overrides the
 * overloads it needs and can override wrap to supply a different Database implementation.
 */
package org.greenrobot.greendao.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseOpenHelper extends SQLiteOpenHelper {

    private boolean loadSQLCipherNativeLibs = true;

    private final Context context;
    private final String name;
    private final int version;

    public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
        this.name = name;
        this.version = version;
    }

    /**
     * A new wrapper is made on every callback; no wrapper is cached between calls.
     */
    protected Database wrap(SQLiteDatabase db) {
        return new StandardDatabase(db);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Subclasses override onCreate(Database) rather than onCreate(SQLiteDatabase). The base
        // version does nothing, so without an override no tables are created.
        onCreate(wrap(sqLiteDatabase));
    }

    /** 子类可以选择覆盖该方法来创建所有的数据表以及执行其他模式的修改。
     * */
    public void onCreate(Database db) {
    }

    /**
     * The old and new versions are passed through unchanged. The base upgrade overload does
     * nothing, so a version bump makes no schema change unless a subclass overrides it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        onUpgrade(wrap(sqLiteDatabase), oldVersion, newVersion);
    }

    /** 子类可以选择覆盖该方法来升级数据表以及执行其他模式的修改。
     * */
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
    }

    /**
     * Runs each time a connection is opened, after any create or upgrade.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        onOpen(wrap(db));
    }

    public void onOpen(Database db) {
    }

}
