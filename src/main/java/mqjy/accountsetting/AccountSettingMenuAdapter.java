/*
 * Fills the account and security list from the presenter's current user. Each row reads the menu
 * list afresh, shows the title and an optional subtitle, and for the mobile and Weixin entries
 * shows the bound value or an unbound label. Taps go back through the presenter to the view, and a
 * refresh redraws rows from the updated user.
 */
package mqjy.accountsetting;

import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.User;

import app.mysetting.R;

/**
 * 账户与安全adapter
 */
public class AccountSettingMenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    /**
     * The only data source; user and menu list are fetched from it on every bind and count, never
     * cached here.
     */
    private AccountSettingPresenter presenter;

    public AccountSettingMenuAdapter(AccountSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_setting_menu_mqjy;
    }


    @Override
    protected void onBindItem(BaseViewHolder holder, int position) {
        // The list is read from the user at bind time, so changes the presenter copies into the
        // user show after the next redraw.
        final Menu menu = presenter.getUser().getAccount_security_menus().get(position);
        holder.setText(R.id.tv_title, menu.getTitle());
        // An empty or null subtitle hides the view with GONE so it takes no space; otherwise it is
        // set and shown again, which a recycled row needs.
        if (!TextUtils.isEmpty(menu.getSub_head())) {
            holder.setText(R.id.tv_sub_title, menu.getSub_head());
            holder.setVisibility(R.id.tv_sub_title, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_sub_title, View.GONE);
        }

        // Made visible first because a recycled row may still carry INVISIBLE from an entry
        // without a state.
        holder.setVisibility(R.id.tv_state, View.VISIBLE);
        User user = presenter.getUser();
        // Rows are matched by exact URL; a bound mobile shows the number in the first color, an
        // unbound one shows the unbind string in the second color.
        if (TextUtils.equals(menu.getUrl(), "app://users/bind_mobile")) {
            if (user.isIs_bind_mobile()) {
                holder.setTextColor(R.id.tv_state, 0xFF999999);
                holder.setText(R.id.tv_state, user.getMobile());
            } else {
                holder.setText(R.id.tv_state, getString(R.string.unbind));
                holder.setTextColor(R.id.tv_state, 0xFFEA21A4);
            }
        } else if (TextUtils.equals(menu.getUrl(), "app://users/bind_weixin")) {
            // Same rule for Weixin, showing the bound account's nickname instead of a number.
            if (user.isIs_bind_weixin()) {
                holder.setTextColor(R.id.tv_state, 0xFF999999);
                holder.setText(R.id.tv_state, user.getWeixin_nickname());
            } else {
                holder.setText(R.id.tv_state, getString(R.string.unbind));
                holder.setTextColor(R.id.tv_state, 0xFFEA21A4);
            }

        } else {
            // Other entries keep the space of the state view but hide it with INVISIBLE.
            holder.setVisibility(R.id.tv_state, View.INVISIBLE);
        }

        // The divider is hidden only on the last row; with four menus, position 3 hides it and
        // positions 0 to 2 show it.
        if (position == presenter.getUser().getAccount_security_menus().size() - 1) {
            holder.setVisibility(R.id.view_line, View.GONE);
        } else {
            holder.setVisibility(R.id.view_line, View.VISIBLE);
        }

        // The click hands the row's Menu to the presenter, which forwards it to the view's
        // onMenuClick.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.forwardMenuClick(menu);
            }
        });
    }


    @Override
    public int getDataCount() {
        // A null menu list counts as 0 rows; the user itself is not checked for null.
        if (presenter.getUser().getAccount_security_menus() != null)
            return presenter.getUser().getAccount_security_menus().size();
        else
            return 0;
    }
}
