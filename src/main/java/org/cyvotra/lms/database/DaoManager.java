/*
 * Keeps one shared greenDAO DaoMaster, opened on the writable database file zlms.db through
 * DatabaseHelper, and a DaoSession made from it; both are created lazily on first request and then
 * reused for the process.
 */
package org.cyvotra.lms.database;

import android.content.Context;

import greendao.gen.DaoMaster;
import greendao.gen.DaoSession;

public class DaoManager {

    private static greendao.gen.DaoMaster daoMaster;
    private static DaoSession daoSession;

    private static volatile DaoManager instance = null;

    public static DaoMaster getDaoMaster(Context context) {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each opening a helper.
        if (daoMaster == null) {
            synchronized (DaoManager.class) {
                if (daoMaster == null) {
                    // getWritableDatabase opens or creates zlms.db, and on a schema version bump
                    // it runs DatabaseHelper.onUpgrade before returning.
                    DatabaseHelper helper = new DatabaseHelper(context, "zlms.db", null);
                    daoMaster = new DaoMaster(helper.getWritableDatabase());
                }
            }
        }
        return daoMaster;
    }

    public static DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            synchronized (DaoManager.class) {
                daoSession = getDaoMaster(context).newSession();
            }
        }
        return daoSession;
    }


}
