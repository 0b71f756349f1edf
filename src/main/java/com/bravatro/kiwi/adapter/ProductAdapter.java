/*
 * Shows recharge products as selectable tiles with the diamond amount, the price, an optional
 * limited-time bonus and an optional tag text. Single selection is kept in the products' own
 * is_selected flags. A tap selects that product and redraws the list, and getSelectedProduct finds
 * the chosen one by scanning the flags.
 */
package com.bravatro.kiwi.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Product;
import com.bravatro.kiwi.R;

import java.util.List;

/**
 * 类描述:充值金额列表
 */
public class ProductAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    /**
     * VIP标识
     */
    public static String TYPE_VIP = "vip";
    /**
     * 钻石标识
     */
    public static String TYPE_DIAMOND = "diamond";


    private Context context;
    private List<Product> products;
    private String currentTag;

    public ProductAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
    }

    public void setCurrentTag(String currentTag) {
        this.currentTag = currentTag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_product;
    }

    @Override
    protected void bindView(BaseViewHolder holder, int position) {
        Product product = products.get(position);

        // For example, amount 60 and price 6 show "60钻石" and "¥6".
        holder.setText(R.id.tv_diamonds, (CharSequence) (product.getAmount()+"钻石"));
        holder.setText(R.id.tv_money, (CharSequence) ("¥" + product.getPrice()));

        // A bonus of 20 shows "限时多送20"; with no bonus the view is INVISIBLE rather than GONE, so
        // the tile keeps its layout space.
        if (product.getGive_diamond_amount() > 0){
            holder.setVisibility(R.id.tv_give,View.VISIBLE);
            holder.setText(R.id.tv_give, (CharSequence) ("限时多送" + product.getGive_diamond_amount()));
        }else {
            holder.setVisibility(R.id.tv_give, View.INVISIBLE);
        }

        // An empty or null tag text hides the badge, again keeping its space.
        if (TextUtils.isEmpty(product.getTag_text())){
            holder.setVisibility(R.id.tv_give_phone_bill,View.INVISIBLE);
        }else{
            holder.setVisibility(R.id.tv_give_phone_bill,View.VISIBLE);
            holder.setText(R.id.tv_give_phone_bill, (CharSequence) product.getTag_text());
        }
        // The drawn selected state comes from the product flag, so a selection shows only after
        // selectProduct's refresh rebinds the rows.
        holder.setSelected(R.id.root_item,product.isIs_selected());
        holder.setOnClickListener(itemClickListener, position);

    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Position is read from the tag that setOnClickListener stored under the view's id.
            int position = (int) v.getTag(v.getId());
            selectProduct(position);

        }
    };

    private void selectProduct(int position) {

        // Tapping the already selected product does nothing; otherwise every flag is rewritten so
        // exactly one is set, then the whole list is redrawn.
        if(products.get(position).isIs_selected()) return;

        for (int i = 0;i < products.size();i++){
            if (i == position){
                products.get(i).setIs_selected(true);
            }else{
                products.get(i).setIs_selected(false);
            }
        }
        notifyDataChanged();
    }

    /**
     * Returns the first flagged product, or null when none is selected.
     */
    public Product getSelectedProduct(){
        for (int i = 0;i < products.size();i++){
            if (products.get(i).isIs_selected()){
               return products.get(i);
            }
        }
        return null;
    }

    @Override
    public int getDataCount() {
        return products.size();
    }


}
