/*
 * Download listener whose five callbacks all do nothing, so a download task can be given a
 * listener with just a tag; subclasses override only the callbacks they need.
 */
package org.cyvotra.lms.util.http;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

/**
 * 默认下载监听
 */
public class EmptyDownloadListener extends DownloadListener {

    public EmptyDownloadListener(Object tag) {
        super(tag);
    }

    @Override
    public void onStart(Progress progress) {
    }

    @Override
    public void onProgress(Progress progress) {
    }

    @Override
    public void onError(Progress progress) {
    }

    @Override
    public void onFinish(File file, Progress progress) {
    }

    @Override
    public void onRemove(Progress progress) {
    }
}
