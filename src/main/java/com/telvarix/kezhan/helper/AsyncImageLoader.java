/*
 * Answers from a static cache at once, or returns null and fetches the image on a worker thread. A
 * successful fetch is stored first and then posted to the callback on the main thread. A failed
 * fetch is dropped, and the callback never runs.
 */
package com.telvarix.kezhan.helper;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their address on a worker thread and keeps them in a memory cache shared by
 * all loaders.
 */
public class AsyncImageLoader {
    /**
     * Soft references let the collector free images under memory pressure, and a cleared entry
     * then counts as a miss and is fetched again. Every access synchronizes on the map itself.
     */
    private static final Map<String, SoftReference<Drawable>> imageCache = new HashMap<>();
    /**
     * At most three downloads run at once; further requests wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    public interface ImageCallback {
        void imageLoaded(Drawable imageDrawable, String imageUrl);
    }

    /**
     * @return the cached image, or null when it is being loaded; the callback then gets it on the
     * main thread
     */
    public Drawable loadDrawable(final String imageUrl, final ImageCallback callback) {
        if (imageUrl == null || imageUrl.length() == 0) {
            return null;
        }
        synchronized (imageCache) {
            SoftReference<Drawable> ref = imageCache.get(imageUrl);
            if (ref != null && ref.get() != null) {
                return ref.get();
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Drawable drawable = loadImageFromUrl(imageUrl);
                if (drawable == null) {
                    return;
                }
                synchronized (imageCache) {
                    imageCache.put(imageUrl, new SoftReference<>(drawable));
                }
                // Posting to the main looper lets the callback touch views directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoaded(drawable, imageUrl);
                    }
                });
            }
        });
        return null;
    }

    /**
     * Any failure, such as a bad address or a timeout, returns null, and the connection is closed
     * in finally on every path.
     */
    private static Drawable loadImageFromUrl(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Fails after 10 s without a connection or 20 s without data on a read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            InputStream ins = conn.getInputStream();
            Drawable drawable = Drawable.createFromStream(ins, url);
            ins.close();
            return drawable;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Empties the cache for every loader, since it is static; fetches still running store their
     * result afterwards.
     */
    public void clear() {
        synchronized (imageCache) {
            imageCache.clear();
        }
    }
}
