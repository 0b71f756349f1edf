/*
 * Static accessors that return the navigator and image loader by delegating to NavigatorImpl and
 * ImageLoaderImpl getInstance; ServiceHub extends it with more.
 */
package com.app.controller;

import com.app.controller.impl.ImageLoaderImpl;
import com.app.controller.impl.NavigatorImpl;

public class ServiceFactory {
    public static AppNavigator getNavigator() {
        return NavigatorImpl.getInstance();
    }

    public static ImageLoader getImageLoader() {
        return ImageLoaderImpl.getInstance();
    }

    /**
     * Passes the int through to ImageLoaderImpl.getInstance.
     */
    public static ImageLoader getImageLoader(int defaultAvatar) {
        return ImageLoaderImpl.getInstance(defaultAvatar);
    }
}
