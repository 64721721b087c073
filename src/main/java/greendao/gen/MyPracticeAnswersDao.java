/*
 * Maps MyPracticeAnswers objects to the MY_PRACTICE_ANSWERS table, seven TEXT columns keyed by the
 * string id. bindValues writes the fields to positions 1 to 7 for inserts and updates, and
 * readEntity reads the same order back from cursor columns offset to offset plus 6. Properties,
 * the CREATE TABLE text, both bindValues overloads and both readEntity overloads must therefore
 * change together. Every property is a String, so each column may hold NULL except the key.
 */
package greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.cyvotra.lms.bean.MyPracticeAnswers;

/**
 * DAO for table "MY_PRACTICE_ANSWERS".
 */
public class MyPracticeAnswersDao extends AbstractDao<MyPracticeAnswers, String> {

    public static final String TABLENAME = "MY_PRACTICE_ANSWERS";

    /**
     * Properties of entity MyPracticeAnswers, one per column.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the true flag make id the primary key; as a String, it must be set by the
         * caller before insert.
         */
        public final static Property id = new Property(0, String.class, "id", true, "ID");
        public final static Property answer = new Property(1, String.class, "answer", false, "ANSWER");
        public final static Property answerName = new Property(2, String.class, "answer_name", false, "ANSWER_NAME");
        public final static Property useranswer = new Property(3, String.class, "useranswer", false, "USERANSWER");
        /**
         * isCorrect is a String stored as TEXT, not a boolean, so whatever text the entity holds
         * is stored and read back as text.
         */
        public final static Property isCorrect = new Property(4, String.class, "isCorrect", false, "IS_CORRECT");
        public final static Property kpId = new Property(5, String.class, "kp_id", false, "KP_ID");
        public final static Property type = new Property(6, String.class, "type", false, "TYPE");
    }

    /**
     * Built by greenDAO from the config DaoMaster registers for this class.
     */
    public MyPracticeAnswersDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so inserting an entity with a null id fails; the other
        // six columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_PRACTICE_ANSWERS\" (" +
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"ANSWER\" TEXT," + // 1: answer
                "\"ANSWER_NAME\" TEXT," + // 2: answer_name
                "\"USERANSWER\" TEXT," + // 3: useranswer
                "\"IS_CORRECT\" TEXT," + // 4: isCorrect
                "\"KP_ID\" TEXT," + // 5: kp_id
                "\"TYPE\" TEXT);"); // 6: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error, which DaoMaster's upgrade path
        // relies on.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_PRACTICE_ANSWERS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyPracticeAnswers entity) {
        // Resets all seven positions to NULL first, so each null field skipped below is written as
        // NULL instead of a value left from an earlier entity.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Positions are ordinal plus one: id at ordinal 0 binds at 1, and type at ordinal 6
            // binds at 7.
            stmt.bindString(1, id);
        }
 
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(2, answer);
        }
 
        String answer_name = entity.getAnswer_name();
        if (answer_name != null) {
            stmt.bindString(3, answer_name);
        }
 
        String useranswer = entity.getUseranswer();
        if (useranswer != null) {
            stmt.bindString(4, useranswer);
        }
 
        String isCorrect = entity.getIsCorrect();
        if (isCorrect != null) {
            stmt.bindString(5, isCorrect);
        }
 
        String kp_id = entity.getKp_id();
        if (kp_id != null) {
            stmt.bindString(6, kp_id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
    }

    /**
     * Same positions as the overload above; the two must be kept identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MyPracticeAnswers entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String answer = entity.getAnswer();
        if (answer != null) {
            stmt.bindString(2, answer);
        }
 
        String answer_name = entity.getAnswer_name();
        if (answer_name != null) {
            stmt.bindString(3, answer_name);
        }
 
        String useranswer = entity.getUseranswer();
        if (useranswer != null) {
            stmt.bindString(4, useranswer);
        }
 
        String isCorrect = entity.getIsCorrect();
        if (isCorrect != null) {
            stmt.bindString(5, isCorrect);
        }
 
        String kp_id = entity.getKp_id();
        if (kp_id != null) {
            stmt.bindString(6, kp_id);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(7, type);
        }
    }

    /** Reads the primary key from the given cursor row. */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** Builds an entity from the given cursor row. */
    @Override
    public MyPracticeAnswers readEntity(Cursor cursor, int offset) {
        // With offset 0 this reads columns 0 to 6; a nonzero offset shifts all seven, so offset 3
        // reads id from column 3 and type from column 9.
        MyPracticeAnswers entity = new MyPracticeAnswers(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // answer
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // answer_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // useranswer
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // isCorrect
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // kp_id
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // type
        );
        return entity;
    }
    
    @Override
    protected final String updateKeyAfterInsert(MyPracticeAnswers entity, long rowId) {
        // rowId is unused because the TEXT key is not SQLite's rowid; the entity's own id remains
        // the key after insert.
        return entity.getId();
    }
    
    /** Returns the primary key of the entity, or null for a null entity. */
    @Override
    public String getKey(MyPracticeAnswers entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    @Override
    public void readEntity(Cursor cursor, MyPracticeAnswers entity, int offset) {
        // Same offsets as the readEntity above, written into an existing entity (refresh).
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setAnswer(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAnswer_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUseranswer(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsCorrect(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setKp_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }

    @Override
    public boolean hasKey(MyPracticeAnswers entity) {
        // Requires a non-null entity; a set id counts as a key whether or not the row is already
        // stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows in-place changes such as the refresh overload of readEntity.
        return true;
    }
    
}
