package com.app.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.presenter.ImageLoader;
import com.app.views.LevelView;

/**
 * One row of a {@link BaseRecyclerAdapter}: looks its views up once by id and offers short
 * setters for them. A setter whose view the row layout lacks does nothing. Setters that take a
 * tag store it on the view under the view's own id, where the click listeners read it back with
 * {@code v.getTag(v.getId())}.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /** The adapter position at the last bind. */
    public int position = RecyclerView.NO_POSITION;
    /** The data position (adapter position less the header rows) at the last bind. */
    public int dataPosition = RecyclerView.NO_POSITION;

    private final SparseArray<View> views = new SparseArray<>();
    private final SparseArray<Integer> shownImages = new SparseArray<>();
    private ImageLoader imageLoader;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.getId() == id ? itemView : itemView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return (T) view;
    }

    public <T extends View> T findView(int id) {
        return getView(id);
    }

    public ImageView getImageView(int id) {
        return getView(id);
    }

    public ImageView findImageView(int id) {
        return getView(id);
    }

    public TextView getTextView(int id) {
        return getView(id);
    }

    public LevelView getLevelView(int id) {
        return getView(id);
    }

    /** The loader for this row's images; it shows no default picture of its own. */
    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(-1);
        }
        return imageLoader;
    }

    // ---- positions ----

    /** The row's current data position, read at call time (so right after moves and inserts). */
    public int getItemPosition() {
        int adapterPosition = getBindingAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return dataPosition;
        }
        RecyclerView.Adapter<?> adapter = getBindingAdapter();
        if (adapter instanceof BaseRecyclerAdapter) {
            return ((BaseRecyclerAdapter<?>) adapter).toDataPosition(adapterPosition);
        }
        return adapterPosition;
    }

    public int getContentPosition() {
        return getItemPosition();
    }

    public int co4() {
        return getItemPosition();
    }

    /** The data position this row was last bound to. */
    public int getBindPosition() {
        return dataPosition;
    }

    public int getItemType() {
        return getItemViewType();
    }

    // ---- text ----

    public void setText(int id, CharSequence text) {
        TextView view = getView(id);
        if (view != null) {
            view.setText(text);
        }
    }

    public void setTextString(int id, String text) {
        setText(id, text);
    }

    public void setStringText(int id, String text) {
        setText(id, text);
    }

    public void setString(int id, String text) {
        setText(id, text);
    }

    public void setTextValue(int id, String text) {
        setText(id, text);
    }

    public void setTextContent(int id, CharSequence text) {
        setText(id, text);
    }

    public void setCharSequence(int id, CharSequence text) {
        setText(id, text);
    }

    public void setContentText(int id, CharSequence text) {
        setText(id, text);
    }

    public void setDisplayText(int id, CharSequence text) {
        setText(id, text);
    }

    public void bindText(int id, CharSequence text) {
        setText(id, text);
    }

    public void setNumberText(int id, String text) {
        setText(id, text);
    }

    /** Shows the text, or hides the view when there is none. */
    public void showText(int id, CharSequence text) {
        setText(id, text);
        setVisible(id, !TextUtils.isEmpty(text));
    }

    public void setTextOrGone(int id, CharSequence text) {
        showText(id, text);
    }

    public void setTextVisible(int id, CharSequence text) {
        showText(id, text);
    }

    public void setTextColor(int id, int color) {
        TextView view = getView(id);
        if (view != null) {
            view.setTextColor(color);
        }
    }

    // ---- state ----

    public void setVisibility(int id, int visibility) {
        View view = getView(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setViewVisibility(int id, int visibility) {
        setVisibility(id, visibility);
    }

    /** VISIBLE or GONE. */
    public void setVisible(int id, boolean visible) {
        setVisibility(id, visible ? View.VISIBLE : View.GONE);
    }

    public void setSelected(int id, boolean selected) {
        View view = getView(id);
        if (view != null) {
            view.setSelected(selected);
        }
    }

    /** Checks a checkable view; any other view is shown selected. */
    public void setChecked(int id, boolean checked) {
        View view = getView(id);
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        } else if (view != null) {
            view.setSelected(checked);
        }
    }

    public void setViewEnabled(int id, boolean enabled) {
        View view = getView(id);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    // ---- images ----

    public void setImageResource(int id, int resId) {
        ImageView view = getView(id);
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    /** Sets the picture only when the view does not show this resource already. */
    public void setImageResourceIfNeeded(int id, int resId) {
        ImageView view = getView(id);
        if (view == null) {
            return;
        }
        Integer shown = shownImages.get(id);
        if (shown == null || shown != resId) {
            shownImages.put(id, resId);
            view.setImageResource(resId);
        }
    }

    public void setImage(int id, int resId) {
        setImageResource(id, resId);
    }

    public void setImage(int id, String url) {
        displayImage(id, url);
    }

    public void setImage(int id, String url, int defaultResId) {
        displayImage(id, url, defaultResId);
    }

    public void displayImage(int id, int resId) {
        getImageLoader().displayImageResource(resId, getImageView(id));
    }

    public void displayImage(int id, String url) {
        getImageLoader().displayImage(url, getImageView(id));
    }

    public void displayImage(int id, String url, int defaultResId) {
        getImageLoader().displayImage(url, getImageView(id), defaultResId);
    }

    public void displayImageWithDefault(int id, String url, int defaultResId) {
        displayImage(id, url, defaultResId);
    }

    public void loadImage(int id, String url) {
        displayImage(id, url);
    }

    public void loadImage(int id, String url, int defaultResId) {
        displayImage(id, url, defaultResId);
    }

    public void setImageUrl(int id, String url) {
        displayImage(id, url);
    }

    public void setImageUrl(int id, String url, int defaultResId) {
        displayImage(id, url, defaultResId);
    }

    public void setAvatar(int id, String url, int defaultResId) {
        displayImage(id, url, defaultResId);
    }

    // ---- listeners ----

    public void setOnClickListener(int id, View.OnClickListener listener) {
        View view = getView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /** Listens on the whole row, which carries tag under its id. */
    public void setOnClickListener(View.OnClickListener listener, Object tag) {
        setItemClickListener(listener, tag);
    }

    public void setOnLongClickListener(int id, View.OnLongClickListener listener) {
        View view = getView(id);
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
    }

    public void setClickListener(int id, View.OnClickListener listener) {
        setOnClickListener(id, listener);
    }

    /** Listens on the view with id, which carries tag under its id. */
    public void setClickListener(int id, View.OnClickListener listener, Object tag) {
        setViewClickListener(id, listener, tag);
    }

    /** Listens on the whole row, which carries tag under its id. */
    public void setClickListener(View.OnClickListener listener, Object tag) {
        setItemClickListener(listener, tag);
    }

    public void setItemClickListener(View.OnClickListener listener, Object tag) {
        itemView.setTag(itemView.getId(), tag);
        itemView.setOnClickListener(listener);
    }

    public void setViewClickListener(View.OnClickListener listener, Object tag) {
        setItemClickListener(listener, tag);
    }

    public void setViewClickListener(int id, View.OnClickListener listener, Object tag) {
        View view = getView(id);
        if (view != null) {
            view.setTag(id, tag);
            view.setOnClickListener(listener);
        }
    }

    public void setChildClickListener(int id, View.OnClickListener listener, Object tag) {
        setViewClickListener(id, listener, tag);
    }

    public void setLongClickListener(int id, View.OnLongClickListener listener, Object tag) {
        View view = getView(id);
        if (view != null) {
            view.setTag(id, tag);
            view.setOnLongClickListener(listener);
        }
    }
}
