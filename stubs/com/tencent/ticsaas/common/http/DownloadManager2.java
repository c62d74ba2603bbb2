// Stand-in for the classroom service SDK's downloader: copies a URL into a cache file and answers
// its path.
package com.tencent.ticsaas.common.http;

import com.tencent.ticsaas.common.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class DownloadManager2 {
    private static final DownloadManager2 INSTANCE = new DownloadManager2();

    public static DownloadManager2 getInstance() {
        return INSTANCE;
    }

    public void downloadFile(String url, Callback callback) {
        try (InputStream in = new URL(url).openStream()) {
            File file = File.createTempFile("download", ".bin");
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            callback.onSuccess(file.getAbsolutePath());
        } catch (IOException e) {
            callback.onError("http", -1, e.toString());
        }
    }
}
