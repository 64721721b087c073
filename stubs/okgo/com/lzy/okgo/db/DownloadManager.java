/* Stand-in for OkGo (com.lzy.okgo): the store of download task records, kept in memory and in one file under the app's files dir; written for this project from its callers. */
package com.lzy.okgo.db;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DownloadManager {
    private static final String FILE_NAME = "okgo_download.dat";
    private static DownloadManager instance;

    /** records by tag, in the order they were first saved */
    private final LinkedHashMap<String, Progress> records = new LinkedHashMap<>();
    private File store;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        instance.load();
        return instance;
    }

    /** Reads the stored records once OkGo knows the application context. */
    @SuppressWarnings("unchecked")
    private synchronized void load() {
        if (store != null) return;
        Context context = OkGo.getInstance().getContext();
        if (context == null) return;
        store = new File(context.getFilesDir(), FILE_NAME);
        if (!store.isFile()) return;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(store))) {
            List<Progress> saved = (List<Progress>) in.readObject();
            for (Progress progress : saved) {
                // a task that was running when the app stopped is paused now
                if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
                    progress.status = Progress.PAUSE;
                }
                if (!records.containsKey(progress.tag)) {
                    records.put(progress.tag, progress);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void write() {
        if (store == null) return;
        File tmp = new File(store.getPath() + ".tmp");
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp))) {
            out.writeObject(new ArrayList<>(records.values()));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (!tmp.renameTo(store)) {
            tmp.delete();
        }
    }

    /** Saves (inserts or overwrites) the record of progress.tag. */
    public synchronized void replace(Progress progress) {
        if (progress == null || progress.tag == null) return;
        records.put(progress.tag, progress);
        write();
    }

    public synchronized void delete(String tag) {
        if (records.remove(tag) != null) {
            write();
        }
    }

    public synchronized List<Progress> getAll() {
        return new ArrayList<>(records.values());
    }

    /** Records whose download has not finished. */
    public synchronized List<Progress> getDownloading() {
        List<Progress> list = new ArrayList<>();
        for (Progress progress : records.values()) {
            if (progress.status != Progress.FINISH) list.add(progress);
        }
        return list;
    }
}
