/*
 * Shows a list of Banner objects as rows of the recycler base adapter, each row using the product
 * item layout filled with the banner's image URL and description. The list is held by reference,
 * so the row count follows the caller's list.
 */
package com.bravatro.kiwi.adapter;

import android.content.Context;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Banner;
import com.bravatro.kiwi.R;

import java.util.List;

public class BannerAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private List<Banner> banners;
    private Context context;

    public BannerAdapter(Context context, List<Banner> banners) {
        this.context = context;
        this.banners = banners;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_first_product;
    }

    @Override
    protected void bindView(BaseViewHolder holder, int position) {
        // The position indexes straight into the constructor's list, so it must stay below
        // getDataCount.
        Banner banner = banners.get(position);
        holder.setImageUrl(R.id.iv_product, banner.getImage_url());
        holder.setText(R.id.tv_product, (CharSequence) banner.getDescription());
    }


    @Override
    public int getDataCount() {
        return banners.size();
    }
}
