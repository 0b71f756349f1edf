/*
 * Binds each row of the settings list from the menus held by the presenter's user. A row shows a
 * title, an optional subtitle, a status text for the bind and cover video rows, and a divider on
 * every row but the last. The row count and each row are read from that list on every call, so
 * notifying a change redraws from current user data. Taps go back through the presenter.
 */
package app.mysetting;

import android.text.TextUtils;
import android.view.View;

import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.model.protocol.bean.Menu;
import com.app.model.protocol.bean.User;

/**
 * 设置页面菜单列表的适配器
 */
public class MySettingMenuAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private MySettingPresenter presenter;

    public MySettingMenuAdapter(MySettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_setting_menu_mqjy;
    }

    @Override
    protected void onBindItem(BaseViewHolder helper, int position) {
        // Each bind reads the menu at this position from the user's current list rather than from
        // a copy.
        final Menu menu = presenter.getUser().getSetting_menus().get(position);
        helper.setText(R.id.tv_title, (CharSequence) menu.getTitle());
        if (!TextUtils.isEmpty(menu.getSub_head())) {
            helper.setText(R.id.tv_sub_title, (CharSequence) menu.getSub_head());
            helper.setVisibility(R.id.tv_sub_title, View.VISIBLE);
        } else {
            // GONE lets the row shrink when there is no subtitle.
            helper.setVisibility(R.id.tv_sub_title, View.GONE);
        }
        // The status column is made visible here and hidden again below only for urls that have no
        // status. INVISIBLE keeps its space.
        helper.setVisibility(R.id.tv_state, View.VISIBLE);
        User user = presenter.getUser();
        if (TextUtils.equals(menu.getUrl(), "app://users/bind_mobile")) {
            if (user.isIs_bind_mobile()) {
                helper.setTextColor(R.id.tv_state, 0xff999999);
                helper.setText(R.id.tv_state, (CharSequence) user.getMobile());
            } else {
                helper.setText(R.id.tv_state, (CharSequence) getString(R.string.unbind));
                helper.setTextColor(R.id.tv_state, 0xffea21a4);
            }
        } else if (TextUtils.equals(menu.getUrl(), "app://users/cover_video")) {
            helper.setText(R.id.tv_state, (CharSequence) user.getCover_status_text());
            // Cover status -1 and 2 share the unbound color, 0 has its own color and 1 uses the
            // bound color. The text itself is the user's cover status text.
            if (user.getCover_status() == -1) {
                helper.setTextColor(R.id.tv_state, 0xffea21a4);
            } else if (user.getCover_status() == 0) {
                helper.setTextColor(R.id.tv_state, 0xffec7800);
            } else if (user.getCover_status() == 1) {
                helper.setTextColor(R.id.tv_state, 0xff999999);
            } else if (user.getCover_status() == 2) {
                helper.setTextColor(R.id.tv_state, 0xffea21a4);
            }
        } else if (TextUtils.equals(menu.getUrl(), "app://users/bind_weixin")) {
            if (user.isIs_bind_weixin()) {
                helper.setTextColor(R.id.tv_state, 0xff999999);
                helper.setText(R.id.tv_state, (CharSequence) user.getWeixin_nickname());
            } else {
                helper.setText(R.id.tv_state, (CharSequence) getString(R.string.unbind));
                helper.setTextColor(R.id.tv_state, 0xffea21a4);
            }
        } else {
            helper.setVisibility(R.id.tv_state, View.INVISIBLE);
        }
        // Only the last row hides its divider. With five menus, position 4 gets GONE and positions
        // 0 to 3 show it.
        if (position == presenter.getUser().getSetting_menus().size() - 1) {
            helper.setVisibility(R.id.view_line, View.GONE);
        } else {
            helper.setVisibility(R.id.view_line, View.VISIBLE);
        }
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openMenu(menu);
            }
        });
    }

    @Override
    public int getDataCount() {
        // A null menu list counts as zero rows, so no row is ever bound from it.
        if (presenter.getUser().getSetting_menus() != null) {
            return presenter.getUser().getSetting_menus().size();
        }
        return 0;
    }
}
