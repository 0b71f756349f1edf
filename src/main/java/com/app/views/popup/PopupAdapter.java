/*
 * Binds PopupItems to item_easy_popu rows and hides the divider on the last row. Row taps go
 * through one shared listener, which reads the row position from the clicked view's tag.
 */
package com.app.views.popup;

import android.view.View;

import com.app.base.R;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PopupAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private OnItemClickListener listener;
    private List<PopupItem> items = new ArrayList<>();

    public PopupAdapter(List<PopupItem> items, OnItemClickListener listener) {
        // The caller's list is kept rather than copied, so the field's initial empty list is
        // dropped.
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_easy_popu;
    }



    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        PopupItem item;
        // A position outside the list leaves the row unbound instead of throwing.
        try {
            item = items.get(position);
        } catch (Exception e) {
            return;
        }
        holder.setVisible(R.id.v_line, !isLastPosition(position));
        holder.setText(R.id.tv_text, (CharSequence) item.getText());
        holder.setOnClickListener(itemClickListener, position);
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is read from the tag stored under the clicked view's own id.
            listener.onItemClick(v, (int) v.getTag(v.getId()));
        }
    };

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
