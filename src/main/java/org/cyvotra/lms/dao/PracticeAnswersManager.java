/*
 * Persists practice answers through a lazily created singleton around their greenDAO accessor,
 * offering listing, lookup by id, save, update and a full wipe. save chooses between insert and
 * update by first calling queryById, so it depends on that lookup returning null for a missing id.
 * Each method logs and swallows its own errors.
 */
package org.cyvotra.lms.dao;

import android.content.Context;
import android.util.Log;

import greendao.gen.MyPracticeAnswersDao;

import java.util.List;

import org.cyvotra.lms.bean.MyPracticeAnswers;
import org.cyvotra.lms.database.DaoManager;

public class PracticeAnswersManager {
    private static String TAG = "practiceAnswersDao";
    private static PracticeAnswersManager instance;
    private static MyPracticeAnswersDao dao;

    public static PracticeAnswersManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null)
                    instance = new PracticeAnswersManager(context);
            }
        }
        return instance;
    }

    private PracticeAnswersManager(Context context) {
        dao = DaoManager.getDaoSession(context).getMyPracticeAnswersDao();
    }

    public List<MyPracticeAnswers> queryAll() {
        List<MyPracticeAnswers> myExanAnswList = null;
        try {
            // loadAll returns every row with no ordering clause applied.
            myExanAnswList = dao.loadAll();
            Log.e(TAG,"查询成功");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"查询失败");
        }
        return myExanAnswList;
    }

    public MyPracticeAnswers queryById(String id) {
        MyPracticeAnswers myExanAnsw = null;
        try {
            myExanAnsw = dao.load(id);
            Log.e(TAG,"查询成功");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "查询失败");
        }
        return myExanAnsw;
    }

    public void save(MyPracticeAnswers myPracticeAnswers) {
        try {
            // A null result covers both a missing id and a lookup that threw, and either case
            // leads to a plain insert. If a row with that key exists after all, insert throws and
            // the error is only logged.
            MyPracticeAnswers answs=queryById(myPracticeAnswers.id);
            if (answs==null){
                dao.insert(myPracticeAnswers);
                Log.e(TAG, "新增成功");
            }else {
                update(myPracticeAnswers);
            }
        } catch (Exception e) {
            Log.e(TAG, "新增失败" + e);

        }
    }

    public void update(MyPracticeAnswers myPracticeAnswers) {
        try {
            // update finds the row by the entity's primary key and writes all of its columns; no
            // row changes if that key is absent.
            dao.update(myPracticeAnswers);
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
