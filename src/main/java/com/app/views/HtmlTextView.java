/*
 * Shows an HTML string as styled text. Html.fromHtml parses it, and its image getter returns
 * placeholder drawables that are filled once their URL loads. Each link span is then replaced by
 * one that calls the callback, and emoticon codes found in the plain text get pictures from the
 * app assets. Picture size, corner and offsets are read while the text is built, so they must be
 * set before setHtmlText. The html field remembers the text on show, so that a late picture load
 * for replaced text is dropped.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Emoticon;
import com.app.presenter.ImageLoader;

import java.io.InputStream;
import java.util.Map;

/**
 * A text view showing HTML: links call the callback, &lt;img&gt; pictures are loaded from their
 * URL into the text, and emoticon codes (such as "[微笑]") become their pictures.
 */
public class HtmlTextView extends AppCompatTextView {

    /** Taps on links of the text; both methods hear each tap. */
    public interface Callback {
        /**
         * Both methods are default no-ops and both are called for each tap, so a listener can
         * implement either one.
         */
        default void onLinkClick(View widget, String url) {
        }

        default void onClickUrl(View widget, String url) {
        }
    }

    public interface LinkCallback extends Callback {
    }

    private Callback callback;
    private Map<String, Emoticon> emoticonMap;
    private final ImageLoader imageLoader = new ImageLoader(-1);
    /**
     * 0 means unset; the picture size then follows the line height.
     */
    private int imageWidthDp;
    private int imageHeightDp;
    private int imageCornerDp;
    private int[] firstImageOffsets;
    private int[] imageOffsets;
    /**
     * The HTML now shown; each picture load compares against it before filling in its placeholder.
     */
    private String html;

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setEmoticonMap(Map<String, Emoticon> emoticonMap) {
        this.emoticonMap = emoticonMap;
    }

    /** Size of the text's pictures, in dp; without one a picture is as high as a line. */
    public void setImageSize(int widthDp, int heightDp) {
        imageWidthDp = widthDp;
        imageHeightDp = heightDp;
    }

    public void setSize(int widthDp, int heightDp) {
        setImageSize(widthDp, heightDp);
    }

    /** Corner radius of the text's pictures, in dp. */
    public void setImageCorner(int cornerDp) {
        imageCornerDp = cornerDp;
    }

    /**
     * Moves and widens the pictures, in dp as {left, top, extra width, extra height}: first for
     * the first picture of the text, others for the rest.
     */
    public void setImageOffsets(int[] first, int[] others) {
        firstImageOffsets = first;
        imageOffsets = others;
    }

    public void setHtmlText(String html) {
        this.html = html;
        // Null or empty HTML clears the text.
        if (TextUtils.isEmpty(html)) {
            setText("");
            return;
        }
        // Counts pictures in document order; the getter runs once per img element during fromHtml,
        // so only the first one gets the first offsets.
        final int[] imageIndex = {0};
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return loadPicture(source, imageIndex[0]++ == 0 ? firstImageOffsets : imageOffsets);
            }
        }, null);
        // Copied into a builder so that spans can be swapped and added.
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        for (URLSpan link : links) {
            int start = text.getSpanStart(link);
            int end = text.getSpanEnd(link);
            int flags = text.getSpanFlags(link);
            text.removeSpan(link);
            // The new span keeps the old link's range and flags, so only tap handling changes.
            text.setSpan(new LinkSpan(link.getURL()), start, end, flags);
        }
        addEmoticons(text);
        setText(text);
        // Links need a movement method to take taps; one already set is kept, and text without
        // links gets none.
        if (links.length > 0 && getMovementMethod() == null) {
            setMovementMethod(HtmlMovement.getInstance());
        }
    }

    private void addEmoticons(SpannableStringBuilder text) {
        // Skips the work when there is no map, or when the text has no '[' at all.
        if (emoticonMap == null || emoticonMap.isEmpty() || TextUtils.indexOf(text, '[') < 0) {
            return;
        }
        // Indices found in this plain copy match the builder's, because only spans are added and
        // no characters change.
        String plain = text.toString();
        // Emoticons are squares 1.3 times the text size, so 42px text gives 54px pictures.
        int size = (int) (getTextSize() * 1.3f);
        for (Map.Entry<String, Emoticon> entry : emoticonMap.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.isEmpty(key) || entry.getValue() == null) {
                continue;
            }
            // Every occurrence of the key gets its own drawable; a failed load ends the search for
            // that key only.
            int from = plain.indexOf(key);
            while (from >= 0) {
                Drawable drawable = loadAsset(entry.getValue().getImage(), size);
                if (drawable == null) {
                    break;
                }
                text.setSpan(new ImageSpan(drawable), from, from + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes just after the match, so the matches of one key never
                // overlap.
                from = plain.indexOf(key, from + key.length());
            }
        }
    }

    /**
     * Decodes a picture from the app assets as a square of the given size; a missing path, a
     * missing file or undecodable data gives null.
     */
    private Drawable loadAsset(String path, int size) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try (InputStream in = getContext().getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
            drawable.setBounds(0, 0, size, size);
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }

    private Drawable loadPicture(String source, int[] offsets) {
        float density = getResources().getDisplayMetrics().density;
        // Without a set size the picture is a square one line high.
        int height = imageHeightDp > 0 ? (int) (imageHeightDp * density) : getLineHeight();
        int width = imageWidthDp > 0 ? (int) (imageWidthDp * density) : height;
        int left = 0;
        int top = 0;
        // Offsets are in dp and scaled by density: with {2, -1, 4, 0} at density 2, the picture
        // moves 4px right and 2px up and grows 8px wider.
        if (offsets != null && offsets.length >= 4) {
            left = (int) (offsets[0] * density);
            top = (int) (offsets[1] * density);
            width += (int) (offsets[2] * density);
            height += (int) (offsets[3] * density);
        }
        final PictureDrawable picture = new PictureDrawable();
        // Sizes that offsets made negative are clamped to zero.
        picture.setBounds(left, top, left + Math.max(width, 0), top + Math.max(height, 0));
        // Without a source the placeholder stays blank.
        if (TextUtils.isEmpty(source)) {
            return picture;
        }
        // Captures the HTML being built, so a reply that arrives after setHtmlText was called with
        // different text is ignored.
        final String shownHtml = html;
        imageLoader.loadBitmap(source, false, new RequestDataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap bitmap) {
                if (bitmap == null || !TextUtils.equals(shownHtml, html)) {
                    return;
                }
                // Corners are rounded through the image loader only when a radius is set.
                if (imageCornerDp > 0) {
                    bitmap = imageLoader.transform(getContext(), bitmap, imageCornerDp, 0);
                }
                picture.setPicture(new BitmapDrawable(getResources(), bitmap));
                // the text is laid out again so that it draws the picture
                setText(getText());
            }
        });
        return picture;
    }

    private class LinkSpan extends ClickableSpan {
        private final String url;

        LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // Both callback methods receive the URL of the original link.
            if (callback != null) {
                callback.onLinkClick(widget, url);
                callback.onClickUrl(widget, url);
            }
        }

        /**
         * The superclass is not called, so ClickableSpan's default link colour is not applied.
         */
        @Override
        public void updateDrawState(TextPaint paint) {
            // links keep the colour the HTML gives them, without an underline
            paint.setUnderlineText(false);
        }
    }

    /** A picture of the text that is drawn once it has been loaded. */
    private static class PictureDrawable extends Drawable {
        /**
         * Null until the load finishes; until then draw paints nothing.
         */
        private Drawable picture;

        void setPicture(Drawable picture) {
            this.picture = picture;
            // Takes the placeholder's bounds so the picture fills the space already laid out, then
            // asks for a redraw.
            picture.setBounds(getBounds());
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (picture != null) {
                // Bounds are copied again on every draw, in case the placeholder's bounds changed.
                picture.setBounds(getBounds());
                picture.draw(canvas);
            }
        }

        /**
         * Alpha and colour filters are ignored.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the placeholder may draw nothing at all.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
