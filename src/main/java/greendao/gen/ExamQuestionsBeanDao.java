/*
 * Maps ExamQuestionsBean objects to the EXAM_QUESTIONS_BEAN table, keyed by the string exam id.
 * createTable and dropTable manage the table. The two bindValues overloads write an entity's
 * fields into statement positions 1 to 12, and the readEntity overloads read them back from cursor
 * columns offset to offset plus 11. Properties, the CREATE TABLE text and all bind and read
 * methods share one column order, so a column added or moved must change all of them together. The
 * key always comes from the entity itself, never from SQLite.
 */
package greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.cyvotra.lms.bean.ExamQuestionsBean;

/**
 * DAO for table "EXAM_QUESTIONS_BEAN".
 */
public class ExamQuestionsBeanDao extends AbstractDao<ExamQuestionsBean, String> {

    public static final String TABLENAME = "EXAM_QUESTIONS_BEAN";

    /**
     * Properties of entity ExamQuestionsBean, one per column.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 11 must follow the column order in createTable, the cursor offsets in readEntity
         * and the bind positions, which are ordinal plus one. The fourth argument marks exam_id as
         * the primary key; it is a String, so the caller supplies the key, not SQLite.
         */
        public final static Property examId = new Property(0, String.class, "exam_id", true, "EXAM_ID");
        public final static Property trackId = new Property(1, String.class, "track_id", false, "TRACK_ID");
        public final static Property examNumber = new Property(2, String.class, "exam_number", false, "EXAM_NUMBER");
        public final static Property title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property questionCount = new Property(5, String.class, "questionCount", false, "QUESTION_COUNT");
        public final static Property paperScore = new Property(6, String.class, "paper_score", false, "PAPER_SCORE");
        public final static Property passScore = new Property(7, String.class, "pass_score", false, "PASS_SCORE");
        /**
         * The long, boolean and int properties are primitives and cannot hold null, which is why
         * their columns are NOT NULL.
         */
        public final static Property startTime = new Property(8, long.class, "start_time", false, "START_TIME");
        public final static Property updateTime = new Property(9, long.class, "update_time", false, "UPDATE_TIME");
        public final static Property isSubmit = new Property(10, boolean.class, "is_submit", false, "IS_SUBMIT");
        public final static Property submitNo = new Property(11, int.class, "submit_no", false, "SUBMIT_NO");
    }

    /**
     * The config carries the table and column metadata built when DaoMaster registers this class.
     */
    public ExamQuestionsBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is kept and nothing happens; with false an
        // existing table makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEXT PRIMARY KEY NOT NULL means an insert whose exam_id is null fails rather than
        // receiving a generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"EXAM_QUESTIONS_BEAN\" (" +
                "\"EXAM_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: exam_id
                "\"TRACK_ID\" TEXT," + // 1: track_id
                "\"EXAM_NUMBER\" TEXT," + // 2: exam_number
                "\"TITLE\" TEXT," + // 3: title
                "\"TYPE\" TEXT," + // 4: type
                "\"QUESTION_COUNT\" TEXT," + // 5: questionCount
                "\"PAPER_SCORE\" TEXT," + // 6: paper_score
                "\"PASS_SCORE\" TEXT," + // 7: pass_score
                "\"START_TIME\" INTEGER NOT NULL ," + // 8: start_time
                "\"UPDATE_TIME\" INTEGER NOT NULL ," + // 9: update_time
                "\"IS_SUBMIT\" INTEGER NOT NULL ," + // 10: is_submit
                "\"SUBMIT_NO\" INTEGER NOT NULL );"); // 11: submit_no
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw; DaoMaster's upgrade
        // path passes true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXAM_QUESTIONS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExamQuestionsBean entity) {
        // clearBindings resets every position to NULL, so a field skipped below for being null is
        // stored as NULL; without it a reused statement would keep the previous entity's value at
        // that position.
        stmt.clearBindings();
 
        String exam_id = entity.getExam_id();
        if (exam_id != null) {
            stmt.bindString(1, exam_id);
        }
 
        String track_id = entity.getTrack_id();
        if (track_id != null) {
            stmt.bindString(2, track_id);
        }
 
        String exam_number = entity.getExam_number();
        if (exam_number != null) {
            stmt.bindString(3, exam_number);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String questionCount = entity.getQuestionCount();
        if (questionCount != null) {
            stmt.bindString(6, questionCount);
        }
 
        String paper_score = entity.getPaper_score();
        if (paper_score != null) {
            stmt.bindString(7, paper_score);
        }
 
        String pass_score = entity.getPass_score();
        if (pass_score != null) {
            stmt.bindString(8, pass_score);
        }
        // No null checks from here on: these four values are primitives bound to the NOT NULL
        // columns at positions 9 to 12.
        stmt.bindLong(9, entity.getStart_time());
        stmt.bindLong(10, entity.getUpdate_time());
        stmt.bindLong(11, entity.getIs_submit() ? 1L: 0L);
        // submit_no is an int widened to long for binding; readEntity reads it back with getInt.
        stmt.bindLong(12, entity.getSubmit_no());
    }

    /**
     * Must bind exactly the same positions as the DatabaseStatement overload above; greenDAO may
     * use either statement type, so a change made to only one makes the stored row depend on the
     * path taken.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ExamQuestionsBean entity) {
        stmt.clearBindings();
 
        String exam_id = entity.getExam_id();
        if (exam_id != null) {
            stmt.bindString(1, exam_id);
        }
 
        String track_id = entity.getTrack_id();
        if (track_id != null) {
            stmt.bindString(2, track_id);
        }
 
        String exam_number = entity.getExam_number();
        if (exam_number != null) {
            stmt.bindString(3, exam_number);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
 
        String questionCount = entity.getQuestionCount();
        if (questionCount != null) {
            stmt.bindString(6, questionCount);
        }
 
        String paper_score = entity.getPaper_score();
        if (paper_score != null) {
            stmt.bindString(7, paper_score);
        }
 
        String pass_score = entity.getPass_score();
        if (pass_score != null) {
            stmt.bindString(8, pass_score);
        }
        stmt.bindLong(9, entity.getStart_time());
        stmt.bindLong(10, entity.getUpdate_time());
        // Stored as 1 or 0. readEntity reads any nonzero value back as true.
        stmt.bindLong(11, entity.getIs_submit() ? 1L: 0L);
        stmt.bindLong(12, entity.getSubmit_no());
    }

    /** Reads the primary key from the given cursor row. */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** Builds an entity from the given cursor row. */
    @Override
    public ExamQuestionsBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which must match ordinals 0 to 11.
        // For example, with offset 5, as when these columns follow five others in the row, exam_id
        // is read from column 5 and submit_no from column 16.
        ExamQuestionsBean entity = new ExamQuestionsBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // exam_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // track_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // exam_number
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // questionCount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // paper_score
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pass_score
            cursor.getLong(offset + 8), // start_time
            cursor.getLong(offset + 9), // update_time
            cursor.getShort(offset + 10) != 0, // is_submit
            cursor.getInt(offset + 11) // submit_no
        );
        return entity;
    }
    
    @Override
    protected final String updateKeyAfterInsert(ExamQuestionsBean entity, long rowId) {
        // rowId is ignored: with a TEXT primary key SQLite's rowid is not the key, so the
        // caller-set exam_id is returned unchanged.
        return entity.getExam_id();
    }
    
    /** Returns the primary key of the entity, or null for a null entity. */
    @Override
    public String getKey(ExamQuestionsBean entity) {
        if(entity != null) {
            return entity.getExam_id();
        } else {
            return null;
        }
    }
    
    @Override
    public void readEntity(Cursor cursor, ExamQuestionsBean entity, int offset) {
        // Same offsets as the readEntity above, written into an existing entity (refresh).
        entity.setExam_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTrack_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExam_number(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setQuestionCount(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPaper_score(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPass_score(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStart_time(cursor.getLong(offset + 8));
        entity.setUpdate_time(cursor.getLong(offset + 9));
        entity.setIs_submit(cursor.getShort(offset + 10) != 0);
        entity.setSubmit_no(cursor.getInt(offset + 11));
     }

    @Override
    public boolean hasKey(ExamQuestionsBean entity) {
        // Unlike getKey, this expects a non-null entity; it is true as soon as exam_id is set,
        // whether or not a row with that key exists yet.
        return entity.getExam_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO change entity objects in place, which the setter-based readEntity overload
        // relies on.
        return true;
    }
    
}
