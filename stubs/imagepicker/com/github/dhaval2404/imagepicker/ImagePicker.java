// Stand-in for Dhaval2404's ImagePicker 1.7.x: starts the system camera or gallery with the caller's request code and turns the result into a File.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImagePicker {
    private static Context appContext;

    public static Builder with(Activity activity) { return new Builder(activity, null); }

    public static Builder with(Fragment fragment) { return new Builder(fragment.requireActivity(), fragment); }

    /** The picked image as a file: a file Uri as is, a content Uri or a camera thumbnail copied to the cache. */
    public static File getFile(Intent data) {
        if (data == null) return null;
        Uri uri = data.getData();
        if (uri != null && "file".equals(uri.getScheme())) return new File(uri.getPath());
        File file = new File(appContext.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (uri != null) {
                try (InputStream in = appContext.getContentResolver().openInputStream(uri)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
            } else {
                Bitmap thumbnail = data.getParcelableExtra("data");
                if (thumbnail == null) return null;
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static class Builder {
        private final Activity activity;
        private final Fragment fragment;
        private boolean camera;

        Builder(Activity activity, Fragment fragment) {
            this.activity = activity;
            this.fragment = fragment;
            appContext = activity.getApplicationContext();
        }

        public Builder cameraOnly() { camera = true; return this; }
        public Builder galleryOnly() { camera = false; return this; }
        /**
         * cropSquare, compress and maxResultSize ignore their arguments in this stub, unlike
         * ImagePicker, which crops, compresses and resizes the picked image.
         */
        public Builder cropSquare() { return this; }
        public Builder compress(int maxSizeKb) { return this; }
        public Builder maxResultSize(int width, int height) { return this; }

        public void start(int requestCode) {
            // The camera intent carries no EXTRA_OUTPUT, so it returns only a thumbnail, which
            // getFile saves, whereas ImagePicker keeps the full-size photo.
            Intent intent = camera ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            if (fragment != null) fragment.startActivityForResult(intent, requestCode);
            else activity.startActivityForResult(intent, requestCode);
        }
    }
}
