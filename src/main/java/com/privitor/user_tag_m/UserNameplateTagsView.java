/*
 * A horizontal strip of text tags for a user nameplate that hides itself when there is nothing to
 * show. The constructor inflates the layout into this view and wires a horizontal
 * LinearLayoutManager and one TagAdapter to the rv_tags list. setTags is the only way data enters.
 */
package com.privitor.user_tag_m;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import viewutil.ViewVisibility;

import java.util.List;

import tagadapter.TagAdapter;

public final class UserNameplateTagsView extends RelativeLayout {
    public final View rootView;
    public final RecyclerView tagsRecyclerViewtag;
    public final TagAdapter tagAdapter;

    public UserNameplateTagsView(Context context) {
        this(context, null, 0);
    }

    public UserNameplateTagsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserNameplateTagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the layout's children are added directly under this
        // RelativeLayout.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_user_nameplate_tags_view, this, true);
        this.rootView = view;
        this.tagAdapter = new TagAdapter();
        view = this.rootView.findViewById(R.id.rv_tags);
        this.tagsRecyclerViewtag = (RecyclerView) view;
        // Orientation 0 is horizontal, and the layout is not reversed.
        this.tagsRecyclerViewtag.setLayoutManager(new LinearLayoutManager(this.getContext(), 0, false));
        this.tagsRecyclerViewtag.setAdapter(this.tagAdapter);
    }

    public final void setTags(List<String> tags) {
        // For null or empty input the view is hidden and the adapter is not updated, so it keeps
        // the earlier tags until the next non-empty call.
        boolean empty = tags == null || tags.isEmpty();
        if (empty) {
            ViewVisibility.hide(this);
        } else {
            ViewVisibility.show(this);
            this.tagAdapter.setData(tags);
        }

    }

}
