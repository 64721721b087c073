/*
 * greenDAO data access object mapping CoursewareInfoBean to the COURSEWARE_INFO_BEAN table, keyed
 * by its String id. createTable and dropTable manage the table; both bindValues overloads write an
 * entity into statement positions 1 to 25, and readKey and the readEntity overloads read a row
 * back at offset plus ordinal. The Properties ordinals, the column order in createTable, the bind
 * positions and the cursor offsets must all agree, so adding or moving a column means changing
 * every one of them together.
 */
package greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.cyvotra.lms.bean.CoursewareInfoBean;

/**
 * DAO for table "COURSEWARE_INFO_BEAN".
 */
public class CoursewareInfoBeanDao extends AbstractDao<CoursewareInfoBean, String> {

    /**
     * The name is repeated literally in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "COURSEWARE_INFO_BEAN";

    /**
     * Properties of entity CoursewareInfoBean, one per column.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 24 follow the argument order of the entity's full constructor, which is
         * also the column order in createTable; bind positions are ordinal plus one. id is the
         * caller-supplied String key. add_time and downloadProgress are not stored.
         */
        public final static Property Course_code = new Property(0, String.class, "course_code", false, "COURSE_CODE");
        /**
         * Plain TEXT column with no uniqueness; only Id is the key.
         */
        public final static Property Item_id = new Property(1, String.class, "item_id", false, "ITEM_ID");
        /**
         * A separate column from Location at ordinal 12.
         */
        public final static Property Location2 = new Property(2, String.class, "location2", false, "LOCATION2");
        public final static Property Attribute = new Property(3, String.class, "attribute", false, "ATTRIBUTE");
        /**
         * A String in FILESIZE, distinct from the long FileSize at ordinal 21 in FILE_SIZE.
         */
        public final static Property Filesize = new Property(4, String.class, "filesize", false, "FILESIZE");
        public final static Property Cw_type = new Property(5, String.class, "cw_type", false, "CW_TYPE");
        public final static Property Is_user_subscribe = new Property(6, String.class, "is_user_subscribe", false, "IS_USER_SUBSCRIBE");
        public final static Property Attr3 = new Property(7, String.class, "attr3", false, "ATTR3");
        public final static Property Path = new Property(8, String.class, "path", false, "PATH");
        public final static Property Quiz_id = new Property(9, String.class, "quiz_id", false, "QUIZ_ID");
        public final static Property Is_quiz_passed = new Property(10, String.class, "is_quiz_passed", false, "IS_QUIZ_PASSED");
        /**
         * Stored as text; it is not tied in the table to the numeric CurrentSize or FileSize.
         */
        public final static Property Progress = new Property(11, String.class, "progress", false, "PROGRESS");
        public final static Property Location = new Property(12, String.class, "location", false, "LOCATION");
        /**
         * TEXT like every column before CurrentSize, so any number kept here comes back as a
         * String.
         */
        public final static Property Position = new Property(13, String.class, "position", false, "POSITION");
        /**
         * The only property with the primary-key flag set; being a String, the key is never taken
         * from the row id.
         */
        public final static Property Id = new Property(14, String.class, "id", true, "ID");
        public final static Property Title = new Property(15, String.class, "title", false, "TITLE");
        /**
         * Flags are kept as Strings, not booleans, so they hold whatever text the entity has.
         */
        public final static Property Download_enabled = new Property(16, String.class, "download_enabled", false, "DOWNLOAD_ENABLED");
        public final static Property Is_collect = new Property(17, String.class, "is_collect", false, "IS_COLLECT");
        public final static Property Courseimg = new Property(18, String.class, "courseimg", false, "COURSEIMG");
        /**
         * The column is FLIEPATH, separate from PATH at ordinal 8.
         */
        public final static Property Fliepath = new Property(19, String.class, "fliepath", false, "FLIEPATH");
        /**
         * From here to the end the properties are primitives, stored in NOT NULL columns and bound
         * and read without null checks.
         */
        public final static Property CurrentSize = new Property(20, long.class, "currentSize", false, "CURRENT_SIZE");
        public final static Property FileSize = new Property(21, long.class, "fileSize", false, "FILE_SIZE");
        /**
         * Field downloadstate; 5 marks a finished download (see CoursewareInfoManager).
         */
        public final static Property DownloadStatus = new Property(22, int.class, "downloadstate", false, "DOWNLOADSTATE");
        /**
         * Saved on each insert or update like the other fields, so the last value set is what is
         * read back.
         */
        public final static Property CurrentSpeed = new Property(23, long.class, "currentSpeed", false, "CURRENT_SPEED");
        /**
         * Read back with getInt, as the last column at offset plus 24.
         */
        public final static Property DownloadType = new Property(24, int.class, "downloadType", false, "DOWNLOAD_TYPE");
    }

    /**
     * For a DAO used without a DaoSession.
     */
    public CoursewareInfoBeanDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    /**
     * For a DAO created by a DaoSession, which it receives here.
     */
    public CoursewareInfoBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists false, the CREATE fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // String columns are nullable TEXT and the five primitive columns INTEGER NOT NULL,
        // matching the unconditional bindLong calls; ID is TEXT PRIMARY KEY NOT NULL, so a row
        // with a null id cannot be stored.
        db.execSQL("CREATE TABLE " + constraint + "\"COURSEWARE_INFO_BEAN\" (" +
                "\"COURSE_CODE\" TEXT," + // 0: course_code
                "\"ITEM_ID\" TEXT," + // 1: item_id
                "\"LOCATION2\" TEXT," + // 2: location2
                "\"ATTRIBUTE\" TEXT," + // 3: attribute
                "\"FILESIZE\" TEXT," + // 4: filesize
                "\"CW_TYPE\" TEXT," + // 5: cw_type
                "\"IS_USER_SUBSCRIBE\" TEXT," + // 6: is_user_subscribe
                "\"ATTR3\" TEXT," + // 7: attr3
                "\"PATH\" TEXT," + // 8: path
                "\"QUIZ_ID\" TEXT," + // 9: quiz_id
                "\"IS_QUIZ_PASSED\" TEXT," + // 10: is_quiz_passed
                "\"PROGRESS\" TEXT," + // 11: progress
                "\"LOCATION\" TEXT," + // 12: location
                "\"POSITION\" TEXT," + // 13: position
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 14: id
                "\"TITLE\" TEXT," + // 15: title
                "\"DOWNLOAD_ENABLED\" TEXT," + // 16: download_enabled
                "\"IS_COLLECT\" TEXT," + // 17: is_collect
                "\"COURSEIMG\" TEXT," + // 18: courseimg
                "\"FLIEPATH\" TEXT," + // 19: fliepath
                "\"CURRENT_SIZE\" INTEGER NOT NULL ," + // 20: currentSize
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 21: fileSize
                "\"DOWNLOADSTATE\" INTEGER NOT NULL ," + // 22: downloadstate
                "\"CURRENT_SPEED\" INTEGER NOT NULL ," + // 23: currentSpeed
                "\"DOWNLOAD_TYPE\" INTEGER NOT NULL );"); // 24: downloadType
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there fails in execSQL.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSEWARE_INFO_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Binds the same columns in the same positions as the SQLiteStatement overload below.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CoursewareInfoBean entity) {
        // Clearing first matters because null strings are skipped rather than bound: without it a
        // reused statement would keep the previous entity's value in that position.
        stmt.clearBindings();
 
        String course_code = entity.getCourse_code();
        if (course_code != null) {
            // Position is ordinal plus one: course_code has ordinal 0 and binds at 1.
            stmt.bindString(1, course_code);
        }
 
        String item_id = entity.getItem_id();
        if (item_id != null) {
            stmt.bindString(2, item_id);
        }
 
        String location2 = entity.getLocation2();
        if (location2 != null) {
            // A null field stays unbound, which after clearBindings leaves NULL in that column.
            stmt.bindString(3, location2);
        }
 
        String attribute = entity.getAttribute();
        if (attribute != null) {
            stmt.bindString(4, attribute);
        }
 
        String filesize = entity.getFilesize();
        if (filesize != null) {
            stmt.bindString(5, filesize);
        }
 
        String cw_type = entity.getCw_type();
        if (cw_type != null) {
            stmt.bindString(6, cw_type);
        }
 
        String is_user_subscribe = entity.getIs_user_subscribe();
        if (is_user_subscribe != null) {
            stmt.bindString(7, is_user_subscribe);
        }
 
        String attr3 = entity.getAttr3();
        if (attr3 != null) {
            stmt.bindString(8, attr3);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(9, path);
        }
 
        String quiz_id = entity.getQuiz_id();
        if (quiz_id != null) {
            stmt.bindString(10, quiz_id);
        }
 
        String is_quiz_passed = entity.getIs_quiz_passed();
        if (is_quiz_passed != null) {
            stmt.bindString(11, is_quiz_passed);
        }
 
        String progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(12, progress);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(13, location);
        }
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(14, position);
        }
 
        String id = entity.getId();
        if (id != null) {
            // Position 15 is the key column; a null id stays unbound and the NOT NULL primary key
            // then rejects the row.
            stmt.bindString(15, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(16, title);
        }
 
        String download_enabled = entity.getDownload_enabled();
        if (download_enabled != null) {
            stmt.bindString(17, download_enabled);
        }
 
        String is_collect = entity.getIs_collect();
        if (is_collect != null) {
            stmt.bindString(18, is_collect);
        }
 
        String courseimg = entity.getCourseimg();
        if (courseimg != null) {
            stmt.bindString(19, courseimg);
        }
 
        String fliepath = entity.getFliepath();
        if (fliepath != null) {
            stmt.bindString(20, fliepath);
        }
        // Primitive getters cannot return null, so these five are bound every time, matching their
        // NOT NULL columns.
        stmt.bindLong(21, entity.getCurrentSize());
        stmt.bindLong(22, entity.getFileSize());
        // The int values are widened to long for bindLong and read back with getInt.
        stmt.bindLong(23, entity.getDownloadstate());
        stmt.bindLong(24, entity.getCurrentSpeed());
        stmt.bindLong(25, entity.getDownloadType());
    }

    /**
     * Any column added to one bindValues overload has to be added here at the same position.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CoursewareInfoBean entity) {
        // Cleared for the same reason as in the other overload: skipped null strings must not keep
        // an earlier value.
        stmt.clearBindings();
 
        String course_code = entity.getCourse_code();
        if (course_code != null) {
            stmt.bindString(1, course_code);
        }
 
        String item_id = entity.getItem_id();
        if (item_id != null) {
            stmt.bindString(2, item_id);
        }
 
        String location2 = entity.getLocation2();
        if (location2 != null) {
            stmt.bindString(3, location2);
        }
 
        String attribute = entity.getAttribute();
        if (attribute != null) {
            stmt.bindString(4, attribute);
        }
 
        String filesize = entity.getFilesize();
        if (filesize != null) {
            stmt.bindString(5, filesize);
        }
 
        String cw_type = entity.getCw_type();
        if (cw_type != null) {
            stmt.bindString(6, cw_type);
        }
 
        String is_user_subscribe = entity.getIs_user_subscribe();
        if (is_user_subscribe != null) {
            stmt.bindString(7, is_user_subscribe);
        }
 
        String attr3 = entity.getAttr3();
        if (attr3 != null) {
            stmt.bindString(8, attr3);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(9, path);
        }
 
        String quiz_id = entity.getQuiz_id();
        if (quiz_id != null) {
            stmt.bindString(10, quiz_id);
        }
 
        String is_quiz_passed = entity.getIs_quiz_passed();
        if (is_quiz_passed != null) {
            stmt.bindString(11, is_quiz_passed);
        }
 
        String progress = entity.getProgress();
        if (progress != null) {
            stmt.bindString(12, progress);
        }
 
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(13, location);
        }
 
        String position = entity.getPosition();
        if (position != null) {
            stmt.bindString(14, position);
        }
 
        String id = entity.getId();
        if (id != null) {
            // The key again at position 15, so a null id is rejected here too.
            stmt.bindString(15, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(16, title);
        }
 
        String download_enabled = entity.getDownload_enabled();
        if (download_enabled != null) {
            stmt.bindString(17, download_enabled);
        }
 
        String is_collect = entity.getIs_collect();
        if (is_collect != null) {
            stmt.bindString(18, is_collect);
        }
 
        String courseimg = entity.getCourseimg();
        if (courseimg != null) {
            stmt.bindString(19, courseimg);
        }
 
        String fliepath = entity.getFliepath();
        if (fliepath != null) {
            stmt.bindString(20, fliepath);
        }
        // The same five primitive bindings, positions 21 to 25.
        stmt.bindLong(21, entity.getCurrentSize());
        stmt.bindLong(22, entity.getFileSize());
        stmt.bindLong(23, entity.getDownloadstate());
        stmt.bindLong(24, entity.getCurrentSpeed());
        stmt.bindLong(25, entity.getDownloadType());
    }

    /** Reads the primary key from the given cursor row. */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row; the key is ordinal 14 after it,
        // so with offset 0 it is column 14 and with offset 25 column 39.
        return cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
    }    

    /** Builds an entity from the given cursor row. */
    @Override
    public CoursewareInfoBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the Properties ordinals; a NULL TEXT cell gives null, while the
        // primitive columns are read without checks, relying on their NOT NULL constraint.
        CoursewareInfoBean entity = new CoursewareInfoBean(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // course_code
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // item_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // location2
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // attribute
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // filesize
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cw_type
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // is_user_subscribe
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // attr3
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // path
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // quiz_id
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // is_quiz_passed
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // progress
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // location
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // position
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // id
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // title
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // download_enabled
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // is_collect
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // courseimg
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // fliepath
            cursor.getLong(offset + 20), // currentSize
            cursor.getLong(offset + 21), // fileSize
            cursor.getInt(offset + 22), // downloadstate
            cursor.getLong(offset + 23), // currentSpeed
            cursor.getInt(offset + 24) // downloadType
        );
        return entity;
    }
     
    /**
     * Refills an existing entity in place with the same mapping as the constructor form; every
     * field is overwritten, including id.
     */
    @Override
    public void readEntity(Cursor cursor, CoursewareInfoBean entity, int offset) {
        entity.setCourse_code(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setItem_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLocation2(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAttribute(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFilesize(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCw_type(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIs_user_subscribe(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAttr3(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPath(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setQuiz_id(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIs_quiz_passed(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setProgress(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLocation(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPosition(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setId(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTitle(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setDownload_enabled(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIs_collect(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setCourseimg(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setFliepath(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        // Read without null checks, as these columns are NOT NULL.
        entity.setCurrentSize(cursor.getLong(offset + 20));
        entity.setFileSize(cursor.getLong(offset + 21));
        entity.setDownloadstate(cursor.getInt(offset + 22));
        entity.setCurrentSpeed(cursor.getLong(offset + 23));
        entity.setDownloadType(cursor.getInt(offset + 24));
     }
    
    /**
     * Returns the id the entity already has, so the key recorded for the new row is that id,
     * whatever rowId says.
     */
    @Override
    protected final String updateKeyAfterInsert(CoursewareInfoBean entity, long rowId) {
        // The key is the caller's string, so rowId is ignored.
        return entity.getId();
    }
    
    @Override
    public String getKey(CoursewareInfoBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CoursewareInfoBean entity) {
        // Unlike getKey there is no null check on the entity itself; an entity with a null id
        // counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
