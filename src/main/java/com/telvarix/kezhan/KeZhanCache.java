package com.telvarix.kezhan;

import com.telvarix.kezhan.helper.AsyncImageLoader;

/**
 * Caches that belong to the logged-in user; logout clears them.
 */
public class KeZhanCache {
    private static AsyncImageLoader imageLoaderKit;

    public static AsyncImageLoader getImageLoaderKit() {
        if (imageLoaderKit == null) {
            imageLoaderKit = new AsyncImageLoader();
        }
        return imageLoaderKit;
    }

    public static void clear() {
        imageLoaderKit = null;
    }
}
