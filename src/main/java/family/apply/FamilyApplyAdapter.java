/*
 * Binds each family applicant from the presenter's member list to a row showing avatar, nickname,
 * age, noble badge, status text and a check icon. The adapter keeps no list of its own. The row
 * count and each row's user are read from the presenter, so rows show whatever the presenter last
 * loaded. Tapping a row opens the user's detail page, and tapping the check icon toggles that
 * user's selection in the presenter.
 */
package family.apply;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;

import m.q.j.y.family.R;

public class FamilyApplyAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    private FamilyApplyPresenter presenter;

    public FamilyApplyAdapter(FamilyApplyPresenter adapterPresenter) {
        presenter = adapterPresenter;
    }

    @Override
    protected int getItemLayout() {
        return R.layout.item_family_auth_mqjy;
    }

    @Override
    protected void convertItem(BaseViewHolder holder, int position) {
        // Position indexes straight into the presenter's list, so it stays in range only while
        // getDataCount reports that same list's size.
        User user = presenter.getMember(position);

        holder.displayImageWithDefault(R.id.iv_avatar, user.getAvatar_url(), BaseUtil.getDefaultAvatar(user
                .getSex()));
        holder.setText(R.id.tv_nickname, user.getNickname());

        AnsenTextView ageTv = (AnsenTextView) holder.getView(R.id.tv_age);
        ageTv.setText(user.getAge());
        ageTv.eB0(user.isMan(), true);

        holder.displayImage(R.id.iv_noble, user.getChat_noble_icon_url());
        // 0 is View.VISIBLE, so the noble badge shows only for noble users.
        holder.setVisibility(R.id.iv_noble, user.isNoble() ? 0 : View.GONE);

        // Hides the divider under the last row only; with 3 rows, position 2 has no line.
        holder.setVisibility(R.id.vew_line, position == getDataCount() - 1 ? View.GONE : View.VISIBLE);

        holder.setText(R.id.tv_status, user.getAuth_status_text());
        // only users with auth status 0 can be checked
        if (user.getAuth_status() == 0) {
            if (user.isSelect()) {
                holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_checked_mqjy);
            } else {
                holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_unchecked_mqjy);
            }
        } else {
            // Any other status shows the ignore icon, and the check click below does nothing for
            // it.
            holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_ignore_mqjy);
        }

        holder.itemView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                presenter.getRouter().openUserDetail(user.getId());
            }
        });

        holder.setOnClickListener(R.id.iv_check, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The icon is updated in place instead of rebinding the row. checkNoPending then
                // clears the select-all state once no pending user remains selected.
                if (user.getAuth_status() == 0) {
                    user.setSelect(!user.isSelect());
                    presenter.updateSelection(user, user.isSelect());
                    if (user.isSelect()) {
                        holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_checked_mqjy);
                    } else {
                        holder.setImageResource(R.id.iv_check, R.mipmap.icon_family_unchecked_mqjy);
                    }
                    presenter.checkNoPending();
                }
            }
        });

    }

    @Override
    public int getDataCount() {
        return presenter.getMembers().size();
    }
}
