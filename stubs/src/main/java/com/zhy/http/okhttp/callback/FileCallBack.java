/*
 * Stand-in for okhttputils' FileCallBack (see OkHttpUtils): saves the response body as
 * dir/fileName and reports the progress while writing.
 */
package com.zhy.http.okhttp.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        long total = response.body().contentLength();
        long sum = 0;
        byte[] buf = new byte[2048];
        try (InputStream is = response.body().byteStream(); FileOutputStream fos = new FileOutputStream(file)) {
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Progress is reported here on okhttp's worker thread, whereas okhttputils posts
                // inProgress to the main thread, so code that touches views must post it there
                // itself.
                inProgress(total > 0 ? sum * 1.0f / total : 0f, total, id);
            }
            fos.flush();
        }
        return file;
    }
}
