/*
 * Opens the app database through greenDAO's DevOpenHelper but replaces its upgrade step. On a
 * version bump it first creates whichever of five entity tables are missing, then hands the same
 * five DAO classes to DaoSchemaHelper.migrate. tableExists backs the creation step by querying
 * sqlite_master.
 */
package org.cyvotra.lms.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

import greendao.gen.CoursewareInfoBeanDao;
import greendao.gen.DaoMaster;
import greendao.gen.ExamQuestionsBeanDao;
import greendao.gen.MyPracticeAnswersDao;
import greendao.gen.MyTrainingExanAnswDao;
import greendao.gen.QuestionnaireOptionBDDao;

public class DatabaseHelper extends DaoMaster.DevOpenHelper {

    public DatabaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // 创建尚不存在的表
        if (!tableExists(db, "COURSEWARE_INFO_BEAN")) {
            // The false argument makes greenDAO issue a plain CREATE TABLE with no IF NOT EXISTS,
            // which errors on an existing table; the tableExists guard is what keeps this from
            // running twice.
            CoursewareInfoBeanDao.createTable(db, false);
        }
        if (!tableExists(db, "MY_PRACTICE_ANSWERS")) {
            MyPracticeAnswersDao.createTable(db, false);
        }
        if (!tableExists(db, "MY_TRAINING_EXAN_ANSW")) {
            MyTrainingExanAnswDao.createTable(db, false);
        }
        if (!tableExists(db, "QUESTIONNAIRE_OPTION_BD")) {
            QuestionnaireOptionBDDao.createTable(db, false);
        }
        if (!tableExists(db, "EXAM_QUESTIONS_BEAN")) {
            ExamQuestionsBeanDao.createTable(db, false);
        }

        // Runs after the creation checks, so each of the five tables exists when migrate is
        // called; a new entity needs adding both here and to the checks above.
        DaoSchemaHelper.getInstance().migrate(db,
                CoursewareInfoBeanDao.class,
                MyPracticeAnswersDao.class,
                MyTrainingExanAnswDao.class,
                QuestionnaireOptionBDDao.class,
                ExamQuestionsBeanDao.class
               );
    }


    /**
     * Counts sqlite_master rows of type table with the given name and returns true only for a
     * count above zero; a zero count or an empty cursor gives false. The name is pasted into the
     * SQL between single quotes, so it must be a bare table name with no quote in it. The cursor
     * is closed in the finally block on every return path.
     */
    private static Boolean tableExists(Database db, String tableName) {
        StringBuilder selectSql = new StringBuilder();
        selectSql.append("SELECT ");
        selectSql.append("count(*)");
        selectSql.append(" FROM ");
        selectSql.append("sqlite_master");
        selectSql.append(" WHERE ");
        selectSql.append("type='table'");
        selectSql.append(" AND ");
        selectSql.append("name='" + tableName + "'");
        Cursor cursor = db.rawQuery(selectSql.toString(), null);
        try {
            if (cursor.moveToNext()) {
                if (cursor.getInt(0) > 0) {
                    return true;
                }
                return false;
            }
            return false;
        } finally {
            cursor.close();
        }
    }

}
