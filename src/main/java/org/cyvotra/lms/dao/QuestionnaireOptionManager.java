/*
 * Manages stored questionnaire options through a singleton wrapping their greenDAO accessor,
 * created on the first getInstance call. Options are read by answer id, by primary key or all
 * together. save writes them, choosing insert or update by whether any stored row already carries
 * the same answer id. Each method catches and logs its own errors, so failures show up as null
 * results or no change.
 */
package org.cyvotra.lms.dao;

import android.content.Context;
import android.util.Log;

import greendao.gen.QuestionnaireOptionBDDao;

import java.util.List;

import org.cyvotra.lms.bean.QuestionnaireOptionBD;
import org.cyvotra.lms.database.DaoManager;

public class QuestionnaireOptionManager {
    private static String TAG = "MyExanAnswdao";
    private static QuestionnaireOptionManager instance;
    private static QuestionnaireOptionBDDao dao;

    public static QuestionnaireOptionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null)
                    instance = new QuestionnaireOptionManager(context);
            }
        }
        return instance;
    }

    private QuestionnaireOptionManager(Context context) {
        dao = DaoManager.getDaoSession(context).getQuestionnaireOptionBDDao();
    }

    public List<QuestionnaireOptionBD> queryByAnswerId(String answerId) {
        List<QuestionnaireOptionBD> myQuesOptions = null;
        try {
            // One answer id can match several options, hence a list. It is empty rather than null
            // when none match, and null only if the query throws.
            myQuesOptions = dao.queryBuilder().where(QuestionnaireOptionBDDao.Properties.AnswerId.eq(answerId))
                    .list();
            Log.e(TAG, "查询id成功");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "查询id失败");
        }
        return myQuesOptions;
    }

    public List<QuestionnaireOptionBD> queryAll() {
        List<QuestionnaireOptionBD> myQuesOptions = null;
        try {
            myQuesOptions = dao.loadAll();
            Log.e(TAG, "查询成功");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "查询失败");
        }
        return myQuesOptions;
    }

    public QuestionnaireOptionBD queryById(String id) {
        QuestionnaireOptionBD myExanAnsw = null;
        try {
            myExanAnsw = dao.load(id);
            Log.e(TAG, "查询成功");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "查询失败");
        }
        return myExanAnsw;
    }

    public void save(QuestionnaireOptionBD questionnaireOptionBD) {
        try {
            // Checks existence by answerId, not by primary key. With answer "a1" already stored,
            // saving any option whose answerId is "a1" goes to update, which then matches by that
            // option's own primary key.
            List<QuestionnaireOptionBD> quses = queryByAnswerId(questionnaireOptionBD.answerId);
            // Both null (the lookup threw) and an empty list lead to insert.
            if (quses == null || quses.size() == 0) {
                dao.insert(questionnaireOptionBD);
                Log.e(TAG, "新增成功");
            } else {
                update(questionnaireOptionBD);
            }
        } catch (Exception e) {
            Log.e(TAG, "新增失败" + e);

        }
    }

    public void update(QuestionnaireOptionBD questionnaireOptionBD) {
        try {
            dao.update(questionnaireOptionBD);
            Log.e(TAG, "数据更新成功");
        } catch (Exception e) {
            Log.e(TAG, "更新数据库失败");
        }
    }

    public void clearAll() {
        try {
            dao.deleteAll();
            Log.e(TAG, "清空数据库成功");
        } catch (Exception e) {
            Log.e(TAG, "清空数据库失败");
        }

    }
}
