/*
 * Keeps one shared greenDAO accessor for exam question records, created on the first getInstance
 * call. It offers newest-first listing, lookup by id, upsert, delete by id and a full wipe. Each
 * method catches and logs its own errors, so a failed read yields null and a failed write has no
 * visible effect.
 */
package org.cyvotra.lms.dao;

import android.content.Context;
import android.util.Log;

import greendao.gen.ExamQuestionsBeanDao;

import java.util.List;

import org.cyvotra.lms.bean.ExamQuestionsBean;
import org.cyvotra.lms.database.DaoManager;

public class ExamQuestionsManager {
    private static String TAG = "ExamQuestionsBeandao";
    private static ExamQuestionsManager instance;
    private static ExamQuestionsBeanDao dao;

    public static ExamQuestionsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null)
                    instance = new ExamQuestionsManager(context);
            }
        }
        return instance;
    }

    private ExamQuestionsManager(Context context) {
        dao = DaoManager.getDaoSession(context).getExamQuestionsBeanDao();
    }

    /**
     * Sorts descending on startTime so the latest exam comes first. Unlike the courseware query,
     * this returns null, not an empty list, when the query throws.
     */
    public List<ExamQuestionsBean> queryAll() {
        List<ExamQuestionsBean> examQuestionsBeans=null;
        try {
            examQuestionsBeans = dao.queryBuilder().orderDesc(ExamQuestionsBeanDao.Properties.startTime).list();
            Log.e(TAG,"查询成功");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"查询失败");
        }
        return examQuestionsBeans;
    }

    public ExamQuestionsBean queryById(String id) {
        ExamQuestionsBean examQuestionsBean = null;
        try {
            examQuestionsBean = dao.load(id);
            Log.e(TAG,"查询成功");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "查询失败");
        }
        return examQuestionsBean;
    }

    public void insert(ExamQuestionsBean examQuestionsBean) {
        try {
            // A stored record with the same key is replaced rather than raising a constraint
            // error.
            dao.insertOrReplace(examQuestionsBean);
        } catch (Exception e) {
            Log.e(TAG, "新增失败" + e);

        }
    }

    public void deleteById(String id) {
        try {
            dao.deleteByKey(id);
            Log.e(TAG, "删除成功");
        } catch (Exception e) {
            Log.e(TAG, "删除失败");
        }
    }

    public void clearAll() {
        try {
            // Removes every row of this table only; rows held by the other managers stay.
            dao.deleteAll();
            Log.e(TAG, "清空数据库成功");
        } catch (Exception e) {
            Log.e(TAG, "清空数据库失败");
        }

    }
}
