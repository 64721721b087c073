/*
 * Ties the five DAO classes below to one database at schema version 12: it creates and drops their
 * tables, opens the SQLite file through its helper classes, and hands out sessions. A caller opens
 * a database with an OpenHelper subclass and wraps it in a DaoMaster, whose constructor registers
 * each DAO class, then calls newSession to reach the DAOs. A new DAO must be added to
 * createAllTables, dropAllTables and the constructor together.
 */
package greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Master of DAO (schema version 12): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to the open helper, so an installed database with a lower stored version triggers
     * onUpgrade; raising this number is what makes a schema change reach existing installs.
     */
    public static final int SCHEMA_VERSION = 12;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        CoursewareInfoBeanDao.createTable(db, ifNotExists);
        ExamQuestionsBeanDao.createTable(db, ifNotExists);
        MyPracticeAnswersDao.createTable(db, ifNotExists);
        MyTrainingExanAnswDao.createTable(db, ifNotExists);
        QuestionnaireOptionBDDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        CoursewareInfoBeanDao.dropTable(db, ifExists);
        ExamQuestionsBeanDao.dropTable(db, ifExists);
        MyPracticeAnswersDao.dropTable(db, ifExists);
        MyTrainingExanAnswDao.dropTable(db, ifExists);
        QuestionnaireOptionBDDao.dropTable(db, ifExists);
    }
    
    /**
     * Leaves onUpgrade to subclasses; DevOpenHelper supplies one.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        /** Creates all tables when the database is first created. */
        @Override
        public void onCreate(org.greenrobot.greendao.database.Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false is enough because onCreate runs only on a new, empty database; an existing
            // table would make CREATE TABLE throw.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.greenrobot.greendao.database.Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // ifExists true tolerates tables an older schema never had; onCreate then rebuilds
            // empty tables at the new version, so every stored row is lost.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(org.greenrobot.greendao.database.Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds that DAO's config in daoConfigMap, which newSession hands to
        // DaoSession.
        registerDaoClass(CoursewareInfoBeanDao.class);
        registerDaoClass(ExamQuestionsBeanDao.class);
        registerDaoClass(MyPracticeAnswersDao.class);
        registerDaoClass(MyTrainingExanAnswDao.class);
        registerDaoClass(QuestionnaireOptionBDDao.class);
    }
    
    /** Opens a new session with a session-wide identity scope. */
    public DaoSession newSession() {
        // Session scope caches loaded entities by key, so loading the same key twice in one
        // session yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
