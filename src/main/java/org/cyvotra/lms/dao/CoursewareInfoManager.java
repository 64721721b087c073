/*
 * Wraps the greenDAO accessor for courseware records in a lazily created singleton that offers
 * finished-download lookup, lookup by id, upsert and delete by id. getInstance must run first,
 * because its constructor fills the static dao field that every other method reads. Each method
 * catches and logs its own exceptions. Failures therefore reach callers only as an empty list, a
 * null bean or no change.
 */
package org.cyvotra.lms.dao;

import android.content.Context;
import android.util.Log;

import greendao.gen.CoursewareInfoBeanDao;

import java.util.ArrayList;
import java.util.List;

import org.cyvotra.lms.bean.CoursewareInfoBean;
import org.cyvotra.lms.database.DaoManager;
import org.cyvotra.lms.service.DownloadManagerService;

public class CoursewareInfoManager {
    private static String TAG = "coursewareInfoBeanDao";
    private static CoursewareInfoManager instance;
    private static CoursewareInfoBeanDao dao;

    public static CoursewareInfoManager getInstance(Context context) {
        if (instance == null) {
            // Locks on DaoManager.class, the same monitor the other managers use, so their first
            // creations never run at the same time.
            synchronized (DaoManager.class) {
                if (instance == null)
                    instance = new CoursewareInfoManager(context);
            }
        }
        return instance;
    }

    private CoursewareInfoManager(Context context) {
        dao = DaoManager.getDaoSession(context).getCoursewareInfoBeanDao();
    }

    /**
     * Returns the rows whose download status equals DownloadManagerService.FINISH. If the query
     * throws, the empty list made before the try is returned, so the result is never null.
     */
    public List<CoursewareInfoBean> queryDownloaded() {
        List<CoursewareInfoBean> coursewareInfoBeans=new ArrayList<>();
        try {
            coursewareInfoBeans = dao.queryBuilder().where(CoursewareInfoBeanDao.Properties.DownloadStatus.eq(DownloadManagerService.FINISH)).list();
            Log.e(TAG,"查询已下载成功成功");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"查询已下载成功失败");
        }
        return coursewareInfoBeans;
    }

    public CoursewareInfoBean queryById(String id) {
        CoursewareInfoBean coursewareInfoBean = null;
        try {
            // load takes the primary key and gives null when no row has that id, just as the catch
            // path does.
            coursewareInfoBean = dao.load(id);
            Log.e(TAG,"查询成功");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "查询失败");
        }
        return coursewareInfoBean;
    }

    public void insert(CoursewareInfoBean coursewareInfoBean) {
        try {
            // insertOrReplace overwrites a row with the same key instead of failing, so calling
            // this twice acts as an upsert.
            dao.insertOrReplace(coursewareInfoBean);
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

}
