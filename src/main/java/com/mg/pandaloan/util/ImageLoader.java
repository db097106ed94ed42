/*
 * loadImage shows the placeholder and tags the view with the URL, then hands the work to a pool of
 * three daemon threads. On a worker, fetch returns the image from its cache file, downloading it
 * first on a miss. The decoded bitmap is then posted back to the main thread. There, the tag is
 * compared again, so a view reused for another URL in the meantime ignores the stale result.
 */
package com.mg.pandaloan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.mg.pandaloan.AppInit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images from URLs into ImageViews, keeping each image as a file under
 * AppInit.defaultImage. A view shows only the image of the URL it was last given.
 */
public class ImageLoader {

    /**
     * Created lazily by ins(), and shared by every caller.
     */
    private static ImageLoader self;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Three daemon threads cap the number of parallel downloads, and they do not keep the process
     * alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ImageLoader");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized ImageLoader ins() {
        if (self == null) {
            self = new ImageLoader();
        }
        return self;
    }

    /**
     * Must run on the main thread, because it touches the view directly before queueing any work.
     */
    public void loadImage(Context context, final String url, int placeholderRes, final ImageView imageView) {
        imageView.setImageResource(placeholderRes);
        imageView.setTag(url);
        // For a null or empty URL the placeholder stays. The tag now holds that value, so any
        // earlier pending load for this view fails its equals check.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                if (bitmap != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The image from its file, downloading it first when the file is not there yet.
     */
    private Bitmap fetch(String url) {
        // The cache name is the hex form of the URL's hashCode. For example, a hash of -1 gives
        // "ffffffff". Two URLs with the same hash share one file.
        File file = new File(AppInit.defaultImage, Integer.toHexString(url.hashCode()));
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // Any status other than 200 gives null and writes no file.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    return null;
                }
                // Written to a temporary file first, so a broken download never stays cached.
                File temp = new File(file.getPath() + ".tmp");
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = connection.getInputStream();
                    out = new FileOutputStream(temp);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                    connection.disconnect();
                }
                temp.renameTo(file);
            }
            // Returns null when the file cannot be decoded. loadImage then posts nothing, and the
            // placeholder stays.
            return BitmapFactory.decodeFile(file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
