/*
 * Maps QuestionnaireOptionBD objects to a three-column QUESTIONNAIRE_OPTION_BD table keyed by the
 * string answerId. bindValues writes answerId, order_name and answerType to positions 1 to 3, and
 * readEntity reads them from cursor columns offset to offset plus 2. Properties, createTable and
 * every bind and read method must therefore keep that order. The key is supplied by the entity,
 * never generated.
 */
package greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.cyvotra.lms.bean.QuestionnaireOptionBD;

/**
 * DAO for table "QUESTIONNAIRE_OPTION_BD".
 */
public class QuestionnaireOptionBDDao extends AbstractDao<QuestionnaireOptionBD, String> {

    public static final String TABLENAME = "QUESTIONNAIRE_OPTION_BD";

    /**
     * Properties of entity QuestionnaireOptionBD, one per column.
     */
    public static class Properties {
        /**
         * The true flag marks answerId as the key; ordinal 0 puts it first in the table and at
         * bind position 1.
         */
        public final static Property AnswerId = new Property(0, String.class, "answerId", true, "ANSWER_ID");
        public final static Property orderName = new Property(1, String.class, "order_name", false, "ORDER_NAME");
        public final static Property answerType = new Property(2, String.class, "answerType", false, "ANSWER_TYPE");
    }

    public QuestionnaireOptionBDDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ANSWER_ID is TEXT PRIMARY KEY NOT NULL, so an entity with a null answerId cannot be
        // inserted; the other two columns may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"QUESTIONNAIRE_OPTION_BD\" (" +
                "\"ANSWER_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: answerId
                "\"ORDER_NAME\" TEXT," + // 1: order_name
                "\"ANSWER_TYPE\" TEXT);"); // 2: answerType
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"QUESTIONNAIRE_OPTION_BD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, QuestionnaireOptionBD entity) {
        // Clearing first makes each null field below store NULL rather than a value bound for an
        // earlier entity.
        stmt.clearBindings();
 
        String answerId = entity.getAnswerId();
        if (answerId != null) {
            stmt.bindString(1, answerId);
        }
 
        String order_name = entity.getOrder_name();
        if (order_name != null) {
            stmt.bindString(2, order_name);
        }
 
        String answerType = entity.getAnswerType();
        if (answerType != null) {
            stmt.bindString(3, answerType);
        }
    }

    /**
     * Keep identical to the DatabaseStatement overload above; both write the same three positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, QuestionnaireOptionBD entity) {
        stmt.clearBindings();
 
        String answerId = entity.getAnswerId();
        if (answerId != null) {
            stmt.bindString(1, answerId);
        }
 
        String order_name = entity.getOrder_name();
        if (order_name != null) {
            stmt.bindString(2, order_name);
        }
 
        String answerType = entity.getAnswerType();
        if (answerType != null) {
            stmt.bindString(3, answerType);
        }
    }

    /** Reads the primary key from the given cursor row. */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** Builds an entity from the given cursor row. */
    @Override
    public QuestionnaireOptionBD readEntity(Cursor cursor, int offset) {
        // With offset 2, answerId comes from column 2, order_name from column 3 and answerType
        // from column 4.
        QuestionnaireOptionBD entity = new QuestionnaireOptionBD(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // answerId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // order_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // answerType
        );
        return entity;
    }
    
    @Override
    protected final String updateKeyAfterInsert(QuestionnaireOptionBD entity, long rowId) {
        // Returns the caller-set answerId; the rowId from the insert is not this table's key and
        // is dropped.
        return entity.getAnswerId();
    }
    
    /** Returns the primary key of the entity, or null for a null entity. */
    @Override
    public String getKey(QuestionnaireOptionBD entity) {
        if(entity != null) {
            return entity.getAnswerId();
        } else {
            return null;
        }
    }
    
    @Override
    public void readEntity(Cursor cursor, QuestionnaireOptionBD entity, int offset) {
        // Same offsets as the readEntity above, written into an existing entity (refresh).
        entity.setAnswerId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setOrder_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAnswerType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }

    @Override
    public boolean hasKey(QuestionnaireOptionBD entity) {
        // Needs a non-null entity; true as soon as answerId is set, whether or not the row exists.
        return entity.getAnswerId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows in-place updates of existing entities, as the refresh overload of readEntity
        // performs.
        return true;
    }
    
}
