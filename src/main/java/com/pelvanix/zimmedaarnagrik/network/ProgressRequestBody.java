/*
 * OkHttp request body that streams a file in 4096-byte chunks and reports each step through
 * UploadCallbacks. writeTo runs on OkHttp's thread, so every callback is posted to the main
 * looper. Progress is a percentage of file.length(); onError is followed by a rethrow, and
 * onFinish comes after the last chunk.
 */
package com.pelvanix.zimmedaarnagrik.network;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Multipart file body that reports upload progress to the main thread while OkHttp writes it.
 */
public class ProgressRequestBody extends RequestBody {

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError(String message);

        void onFinish();
    }

    private static final int BUFFER_SIZE = 4096;

    private final File file;
    private final UploadCallbacks listener;
    /**
     * Bound to the main looper, so the callbacks can touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(File file, UploadCallbacks listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return MediaType.parse(type != null ? type : "image/*");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long uploaded = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // The arithmetic is done in long, so large files don't overflow. For example, with
                // 10000 bytes the reports are 40 after 4096 bytes, 81 after 8192 and 100 at the
                // end. An empty file never enters the loop, so only onFinish is posted.
                int percentage = total > 0 ? (int) (100 * uploaded / total) : 100;
                handler.post(() -> listener.onProgressUpdate(percentage));
            }
        } catch (IOException e) {
            handler.post(() -> listener.onError(e.getMessage()));
            // Rethrown so OkHttp fails the call as well as the listener being told.
            throw e;
        }
        // If writeTo is called again, progress starts again from zero and onFinish is posted a
        // second time.
        handler.post(listener::onFinish);
    }
}
