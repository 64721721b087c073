/*
 * Stores training exam answers through a singleton around their greenDAO accessor, which the
 * private constructor fills on the first getInstance call. Rows are read by exam id alone or by
 * exam id plus answer id. They are written with upsert semantics and removed either per exam
 * inside one transaction or all at once. Failures are logged through LogUtils and swallowed, so
 * callers get null, -1 or no change.
 */
package org.cyvotra.lms.dao;

import android.content.Context;

import greendao.gen.MyTrainingExanAnswDao;

import java.util.List;

import org.cyvotra.lms.bean.MyTrainingExanAnsw;
import org.cyvotra.lms.database.DaoManager;
import org.cyvotra.lms.util.LogUtils;

public class MyTrainingAnswerManager {
    private static String TAG = "MyExanAnswdao";
    private static MyTrainingAnswerManager instance;
    private static MyTrainingExanAnswDao dao;

    public static MyTrainingAnswerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null)
                    instance = new MyTrainingAnswerManager(context);
            }
        }
        return instance;
    }

    private MyTrainingAnswerManager(Context context) {
        dao = DaoManager.getDaoSession(context).getMyTrainingExanAnswDao();
    }

    public MyTrainingExanAnsw queryByExamAndUser(String examId, String userId) {
        MyTrainingExanAnsw answs = null;
        try {
            // The userId argument is matched against the AnswerId column. unique() gives null when
            // nothing matches and throws when two or more rows match; that throw lands in the
            // catch, which also returns null.
            answs = dao.queryBuilder().where(MyTrainingExanAnswDao.Properties.ExamId.eq(examId),
                    MyTrainingExanAnswDao.Properties.AnswerId.eq(userId)).unique();
            LogUtils.errorWithTag(TAG, "查询成功");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.errorWithTag(TAG, "查询失败");
        }
        return answs;
    }

    public List<MyTrainingExanAnsw> queryByExam(String examId) {
        List<MyTrainingExanAnsw> answs = null;
        try {
            // list() gives an empty list when the exam has no answers, so null here means the
            // query threw.
            answs = dao.queryBuilder().where(MyTrainingExanAnswDao.Properties.ExamId.eq(examId)).orderAsc(MyTrainingExanAnswDao.Properties.AnswerNo).list();
            LogUtils.errorWithTag(TAG, "查询成功");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.errorWithTag(TAG, "查询失败");
        }
        return answs;
    }

    public long insert(MyTrainingExanAnsw MyTrainingExanAnsw) {
        // Stays -1 if insertOrReplace throws, so callers can tell a failed write from the row id
        // returned on success.
        long id = -1;
        try {
            id = dao.insertOrReplace(MyTrainingExanAnsw);
            LogUtils.errorWithTag(TAG, "新增成功---" + id);
        } catch (Exception e) {
            LogUtils.errorWithTag(TAG, "新增失败" + e);

        }
        return id;
    }


    public void deleteByExam(String examId) {
        try {
            // The query and the batch delete share one transaction. Either every answer of the
            // exam is removed or, if something throws, none is, and only the failure is logged.
            dao.getSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    List<MyTrainingExanAnsw> myExanAnswList = dao.queryBuilder().where(MyTrainingExanAnswDao.Properties.ExamId.eq(examId))
                            .list();
                    if (myExanAnswList != null) {
                        dao.deleteInTx(myExanAnswList);
                    }
                }
            });

            LogUtils.errorWithTag(TAG, "删除成功");
        } catch (Exception e) {
            LogUtils.errorWithTag(TAG, "删除失败");
        }
    }
    public void clearAll() {
        try {
            dao.deleteAll();
            LogUtils.errorWithTag(TAG, "清空数据库成功");
        } catch (Exception e) {
            LogUtils.errorWithTag(TAG, "清空数据库失败");
        }

    }
}
