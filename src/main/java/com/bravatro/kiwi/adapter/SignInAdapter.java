/*
 * Shows the sign-in entries supplied by a SignInSource as tiles with a name, day text and an icon
 * whose look depends on the entry's status. Status 1 marks the tile selected, shows the sign tag
 * and loads the active icon, while every other status loads the plain icon. Both image views are
 * loaded on every bind, and only their visibility differs by position.
 */
package com.bravatro.kiwi.adapter;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.SignIn;
import com.app.presenter.ImageLoader;
import com.bravatro.data.SignInSource;
import com.bravatro.kiwi.R;

/**
 * 类描述:签到列表
 */
public class SignInAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private SignInSource signInSource;
    private ConstraintLayout container;
    private ImageLoader imageLoader;

    public SignInAdapter(SignInSource signInSource) {
        this.signInSource = signInSource;
        imageLoader = new ImageLoader(-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_sign_in;
    }

    @Override
    protected void bindView(BaseViewHolder holder, int position) {
        SignIn signIn = signInSource.getSignIn(position);
        // A null entry skips binding, leaving the recycled tile's previous content.
        if (signIn == null) {
            return;
        }

        holder.setText(R.id.tv_name, (CharSequence) signIn.getName());
        holder.setText(R.id.tv_state, (CharSequence) signIn.getDay_text());
        holder.setOnClickListener(clickListener, position);

        // The field only keeps the container of the last bound tile.
        container = (ConstraintLayout) holder.findView(R.id.acl_container);
        container.setSelected(signIn.getStatus() == 1);
        switch (signIn.getStatus()) {
            case 1:
                holder.setVisible(R.id.iv_sign_tag, true);
                imageLoader.display(signIn.getActive_icon(),holder.findImageView(R.id.iv_img));
                imageLoader.display(signIn.getActive_icon(),holder.findImageView(R.id.iv_big_img));
                break;
            // Status 2 and any other value bind identically.
            case 2:
                holder.setVisible(R.id.iv_sign_tag, false);
                imageLoader.display(signIn.getIcon(),holder.findImageView(R.id.iv_img));
                imageLoader.display(signIn.getIcon(),holder.findImageView(R.id.iv_big_img));
                break;
            default:
                holder.setVisible(R.id.iv_sign_tag, false);
                imageLoader.display(signIn.getIcon(),holder.findImageView(R.id.iv_img));
                imageLoader.display(signIn.getIcon(),holder.findImageView(R.id.iv_big_img));
                break;
        }

        // Positions 0 to 5 show the small image and later ones the big image; e.g. position 6, the
        // seventh tile, shows iv_big_img. The hidden view is INVISIBLE, so it still takes its
        // space.
        if (position <= 5){
            holder.setVisibility(R.id.iv_img, View.VISIBLE);
            holder.setVisibility(R.id.iv_big_img, View.INVISIBLE);
        }else{
            holder.setVisibility(R.id.iv_img, View.INVISIBLE);
            holder.setVisibility(R.id.iv_big_img, View.VISIBLE);
        }

    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int position = (int) v.getTag(v.getId());
        }
    };

    @Override
    public int getDataCount() {
        // The count comes from the source, so it must match the positions getSignIn accepts.
        return signInSource.getCount();
    }
}
