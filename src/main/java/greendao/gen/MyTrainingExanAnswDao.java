/*
 * Maps MyTrainingExanAnsw objects to the MY_TRAINING_EXAN_ANSW table. Unlike the string-keyed
 * DAOs, it keys rows by a Long that SQLite can generate. An entity inserted with a null id leaves
 * _id unbound, SQLite assigns the next row id, and updateKeyAfterInsert copies it into the entity.
 * bindValues writes positions 1 to 7 and readEntity reads cursor columns offset to offset plus 6,
 * in the same order as Properties and createTable.
 */
package greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.cyvotra.lms.bean.MyTrainingExanAnsw;

/**
 * DAO for table "MY_TRAINING_EXAN_ANSW".
 */
public class MyTrainingExanAnswDao extends AbstractDao<MyTrainingExanAnsw, Long> {

    public static final String TABLENAME = "MY_TRAINING_EXAN_ANSW";

    /**
     * Properties of entity MyTrainingExanAnsw, one per column.
     */
    public static class Properties {
        /**
         * The column is named _id rather than ID; the Long type lets id be null before insert.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AnswerId = new Property(1, String.class, "answerId", false, "ANSWER_ID");
        public final static Property orderName = new Property(2, String.class, "order_name", false, "ORDER_NAME");
        public final static Property answerType = new Property(3, String.class, "answerType", false, "ANSWER_TYPE");
        public final static Property ExamId = new Property(4, String.class, "exam_id", false, "EXAM_ID");
        public final static Property trackId = new Property(5, String.class, "track_id", false, "TRACK_ID");
        /**
         * answerNo is a primitive int, so its column is NOT NULL and it is bound without a null
         * check.
         */
        public final static Property AnswerNo = new Property(6, int.class, "answerNo", false, "ANSWER_NO");
    }

    public MyTrainingExanAnswDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id an alias of SQLite's rowid; AUTOINCREMENT keeps SQLite
        // from reusing ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"MY_TRAINING_EXAN_ANSW\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ANSWER_ID\" TEXT," + // 1: answerId
                "\"ORDER_NAME\" TEXT," + // 2: order_name
                "\"ANSWER_TYPE\" TEXT," + // 3: answerType
                "\"EXAM_ID\" TEXT," + // 4: exam_id
                "\"TRACK_ID\" TEXT," + // 5: track_id
                "\"ANSWER_NO\" INTEGER NOT NULL );"); // 6: answerNo
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MY_TRAINING_EXAN_ANSW\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MyTrainingExanAnsw entity) {
        stmt.clearBindings();
 
        // A null id leaves position 1 NULL after clearBindings, which makes SQLite generate the
        // key for _id.
        Long id = entity.getId();
        if (id != null) {
            // A non-null id is written explicitly, so a plain insert with an id already in the
            // table fails on the primary key.
            stmt.bindLong(1, id);
        }
 
        String answerId = entity.getAnswerId();
        if (answerId != null) {
            stmt.bindString(2, answerId);
        }
 
        String order_name = entity.getOrder_name();
        if (order_name != null) {
            stmt.bindString(3, order_name);
        }
 
        String answerType = entity.getAnswerType();
        if (answerType != null) {
            stmt.bindString(4, answerType);
        }
 
        String exam_id = entity.getExam_id();
        if (exam_id != null) {
            stmt.bindString(5, exam_id);
        }
 
        String track_id = entity.getTrack_id();
        if (track_id != null) {
            stmt.bindString(6, track_id);
        }
        // answerNo widens from int to long for binding; readEntity reads it back with getInt.
        stmt.bindLong(7, entity.getAnswerNo());
    }

    /**
     * Mirrors the overload above position for position; the two must not drift apart.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MyTrainingExanAnsw entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String answerId = entity.getAnswerId();
        if (answerId != null) {
            stmt.bindString(2, answerId);
        }
 
        String order_name = entity.getOrder_name();
        if (order_name != null) {
            stmt.bindString(3, order_name);
        }
 
        String answerType = entity.getAnswerType();
        if (answerType != null) {
            stmt.bindString(4, answerType);
        }
 
        String exam_id = entity.getExam_id();
        if (exam_id != null) {
            stmt.bindString(5, exam_id);
        }
 
        String track_id = entity.getTrack_id();
        if (track_id != null) {
            stmt.bindString(6, track_id);
        }
        stmt.bindLong(7, entity.getAnswerNo());
    }

    /** Reads the primary key from the given cursor row. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Uses getLong, matching the Long key type; a NULL column yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Builds an entity from the given cursor row. */
    @Override
    public MyTrainingExanAnsw readEntity(Cursor cursor, int offset) {
        // For example, with offset 0 and a row whose _id is 7, the entity gets id 7 and takes
        // answerNo from column 6.
        MyTrainingExanAnsw entity = new MyTrainingExanAnsw(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // answerId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // order_name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // answerType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // exam_id
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // track_id
            cursor.getInt(offset + 6) // answerNo
        );
        return entity;
    }
    
    /** Stores the generated row id as the entity's key. */
    @Override
    protected final Long updateKeyAfterInsert(MyTrainingExanAnsw entity, long rowId) {
        // Example: inserting an entity with a null id into a table whose highest id was 4
        // typically gives rowId 5, and the entity's id becomes 5, so later updates find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** Returns the primary key of the entity, or null for a null entity. */
    @Override
    public Long getKey(MyTrainingExanAnsw entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }
    
    @Override
    public void readEntity(Cursor cursor, MyTrainingExanAnsw entity, int offset) {
        // Same offsets as the readEntity above, written into an existing entity (refresh).
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAnswerId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrder_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAnswerType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExam_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTrack_id(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAnswerNo(cursor.getInt(offset + 6));
     }

    @Override
    public boolean hasKey(MyTrainingExanAnsw entity) {
        // Expects a non-null entity; false means no id is set yet, as before the first insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to write into existing entities, as updateKeyAfterInsert does with
        // setId.
        return true;
    }
    
}
