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
    public void a(Progress progress) {
    }

    @Override
    public void b(Progress progress) {
    }

    @Override
    public void c(Progress progress) {
    }

    @Override
    public void onFinish(File file, Progress progress) {
    }

    @Override
    public void d(Progress progress) {
    }
}
