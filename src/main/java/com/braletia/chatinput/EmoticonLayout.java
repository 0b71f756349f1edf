/*
 * Builds an emoticon picker: a vertical panel with a seven-column grid of emoticon images above a
 * delete button aligned to the end. The constructor copies the emoticon map's values once into a
 * list that backs the grid adapter, so a grid position indexes that same list both when drawing
 * and when a cell is tapped. Taps on a cell or on the delete button go to the one callback set by
 * setCallback. After release clears that callback and the grid's item listener, taps do nothing.
 */
package com.braletia.chatinput;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.model.protocol.bean.Emoticon;
import com.app.util.EmoticonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表情面板: 表情网格 (来自 EmoticonUtil 的表情表) 和一个删除键.
 * 点表情通知 onEmoticonSelected, 点删除键通知 onBackspace.
 */
public class EmoticonLayout extends LinearLayout {

    private static final int COLUMNS = 7;

    /**
     * Filled only in the constructor and never changed afterwards, so adapter positions stay
     * stable. Its order follows the map's value iteration order.
     */
    private final List<Emoticon> emoticons = new ArrayList<>();
    private EmoticonCallback callback;
    private GridView gridView;

    public EmoticonLayout(Context context) {
        this(context, null);
    }

    public EmoticonLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoticonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // A null map leaves the list empty, which gives an empty grid instead of a failure.
        Map<String, Emoticon> map = EmoticonUtil.getEmoticonMap(context.getApplicationContext());
        if (map != null) {
            emoticons.addAll(map.values());
        }
        // Cell height in pixels, also passed as the size to loadDrawable; at density 2.0 it is 80
        // px.
        final int cell = dp(40);
        gridView = new GridView(context);
        gridView.setNumColumns(COLUMNS);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setGravity(Gravity.CENTER);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emoticons.size();
            }

            @Override
            public Object getItem(int position) {
                return emoticons.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid supplies one. Only newly built cells get
                // layout params, scaling and padding.
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    imageView = new ImageView(getContext());
                    // A fixed row height of one cell keeps every grid row the same height whatever
                    // the drawable size.
                    imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cell));
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setPadding(dp(6), dp(6), dp(6), dp(6));
                }
                // The drawable is set on every bind, including recycled cells, so a reused cell
                // never keeps the previous emoticon.
                imageView.setImageDrawable(EmoticonEditText.loadDrawable(getContext(), emoticons.get(position), cell));
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback may never have been set, or may have been cleared by release, so a
                // tap is then ignored.
                if (callback != null) {
                    callback.onEmoticonSelected(emoticons.get(position));
                }
            }
        });
        // Zero height with weight 1 gives the grid all the vertical space left after the delete
        // button is measured.
        addView(gridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        ImageView deleteButton = new ImageView(context);
        deleteButton.setImageResource(android.R.drawable.ic_input_delete);
        deleteButton.setPadding(dp(8), dp(4), dp(8), dp(4));
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onBackspace();
                }
            }
        });
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(36));
        lp.gravity = Gravity.END;
        addView(deleteButton, lp);
    }

    private int dp(int value) {
        // Converts dp to px, rounding to the nearest pixel: 6 dp at density 2.75 is 16.5, plus 0.5
        // is 17.0, truncated to 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setCallback(EmoticonCallback callback) {
        this.callback = callback;
    }

    /**
     * Only the callback and the grid's item listener are cleared. The delete button keeps its
     * listener, but it then finds a null callback and does nothing.
     */
    public void release() {
        callback = null;
        if (gridView != null) {
            gridView.setOnItemClickListener(null);
        }
    }

    public interface EmoticonCallback {
        void onEmoticonSelected(Emoticon emoticon);

        void onBackspace();
    }
}
