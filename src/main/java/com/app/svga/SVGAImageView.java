package com.app.svga;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.model.CustomerCallback;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The app's SVGA animation view: plays an animation given by asset name or by URL (http(s) or
 * file). Loading goes through the SVGA parser and reports to a {@link CustomerCallback} with 0 when
 * the animation is ready and -1 when it could not be had.
 */
public class SVGAImageView extends com.opensource.svgaplayer.SVGAImageView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SVGAParser parser;
    private SVGAVideoEntity videoEntity;
    private CustomerCallback showCallback;
    /** The source last asked for; a load that finishes after another was asked for is dropped. */
    private String source;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The animation last loaded, or null. */
    public SVGAVideoEntity getVideoEntity() {
        return videoEntity;
    }

    /** Told with 0 each time playEntity starts its animation. */
    public void setShowCallback(CustomerCallback showCallback) {
        this.showCallback = showCallback;
    }

    // ---- playing ----

    /** Plays the animation at source, an asset name or a URL. */
    public void loadSvga(String source) {
        load(source, true, null);
    }

    public void playSource(String source) {
        load(source, true, null);
    }

    public void loadUrl(String url) {
        load(url, true, null);
    }

    public void loadUrl(String url, CustomerCallback callback) {
        load(url, true, callback);
    }

    public void playUrl(String url) {
        load(url, true, null);
    }

    public void parseUrl(String url) {
        load(url, true, null);
    }

    /** Plays the animation at url; frameSize is the frame size the URL names (-1 for none). */
    public void loadAndPlay(String url, int frameSize, CustomerCallback callback) {
        load(url, true, callback);
    }

    public void playAsset(String name) {
        load(name, true, null);
    }

    public void play(String name) {
        load(name, true, null);
    }

    public void startAnimation(String name) {
        load(name, true, null);
    }

    /** Plays the asset after delayMs, for durationMs (0 or less: as long as it plays). */
    public void playAsset(String name, final int delayMs, final int durationMs) {
        load(name, false, new CustomerCallback() {
            @Override
            public void customerCallback(int result) {
                if (result == 0) {
                    playEntity(videoEntity, delayMs, durationMs);
                }
            }
        });
    }

    /** Plays a loaded animation after delayMs, for durationMs (0 or less: as long as it plays). */
    public void playEntity(final SVGAVideoEntity entity, int delayMs, final int durationMs) {
        if (entity == null) {
            return;
        }
        final String playing = entity.getSource();
        source = playing;
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.equals(source, playing)) {
                    return;
                }
                videoEntity = entity;
                setVideoItem(entity);
                startAnimation();
                if (showCallback != null) {
                    showCallback.customerCallback(0);
                }
                if (durationMs > 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.equals(source, playing)) {
                                stopAnimation(true);
                            }
                        }
                    }, durationMs);
                }
            }
        }, Math.max(delayMs, 0));
    }

    /** Loads the asset without playing it; the callback hears 0 once getVideoEntity has it. */
    public void loadAsset(String name, CustomerCallback callback) {
        load(name, false, callback);
    }

    // ---- stopping ----

    public void stopPlay() {
        stopAnimation(true);
    }

    public void stopPlaying() {
        stopAnimation(true);
    }

    public void stopPlaying(boolean clear) {
        stopAnimation(clear);
    }

    public void stop(boolean clear) {
        stopAnimation(clear);
    }

    public void reset(boolean clear) {
        stopAnimation(clear);
    }

    /** Stops and forgets the animation. */
    public void clear() {
        source = null;
        videoEntity = null;
        handler.removeCallbacksAndMessages(null);
        stopAnimation(true);
    }

    // ---- the same under the names the obfuscated callers use ----

    /** Plays the asset name. */
    public void Il1(String name) {
        playAsset(name);
    }

    public void Il1(boolean clear) {
        stopAnimation(clear);
    }

    /** Plays the animation at url. */
    public void eB0(String url) {
        loadUrl(url);
    }

    public void co4() {
        clear();
    }

    public void dw6() {
        stopAnimation();
    }

    private void load(final String from, final boolean play, final CustomerCallback callback) {
        if (TextUtils.isEmpty(from)) {
            if (callback != null) {
                callback.customerCallback(-1);
            }
            return;
        }
        source = from;
        handler.removeCallbacksAndMessages(null);
        SVGAParser.ParseCompletion completion = new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity entity) {
                if (!TextUtils.equals(source, from)) {
                    return;
                }
                videoEntity = entity;
                setVideoItem(entity);
                if (play) {
                    startAnimation();
                }
                if (callback != null) {
                    callback.customerCallback(0);
                }
            }

            @Override
            public void onError() {
                if (callback != null && TextUtils.equals(source, from)) {
                    callback.customerCallback(-1);
                }
            }
        };
        if (parser == null) {
            parser = new SVGAParser(getContext());
        }
        if (from.startsWith("http://") || from.startsWith("https://") || from.startsWith("file:")) {
            try {
                parser.decodeFromURL(new URL(from), completion);
            } catch (MalformedURLException e) {
                completion.onError();
            }
        } else if (from.startsWith("/")) {
            try {
                parser.decodeFromURL(new URL("file://" + from), completion);
            } catch (MalformedURLException e) {
                completion.onError();
            }
        } else {
            parser.decodeFromAssets(from, completion);
        }
    }
}
