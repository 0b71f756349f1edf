/*
 * Lists the members held by FamilyExitNoticePresenter, one row each with avatar, nickname, age
 * badge, noble icon, auth status text and a divider. Tapping a row opens that user's detail page
 * through the presenter's router.
 */
package m.q.j.y.family.exitnotice;

import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;

import m.q.j.y.family.R;

// m.q.j.y.family.exitnotice.ExitNoticeAdapter
public class ExitNoticeAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private FamilyExitNoticePresenter presenter;
    private ViewClickListener onClick = new ViewClickListener() {
        public void onViewClick(View v) {
        }
    };

    public ExitNoticeAdapter(FamilyExitNoticePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_family_exitnotify_mqjy;
    }

    @Override
    protected void bindItem(BaseViewHolder baseViewHolder, final int position) {
        // getMember does no range check; positions stay valid because getItemCount reads the same
        // member list.
        final User member = this.presenter.getMember(position);
        baseViewHolder.loadImage(R.id.iv_avatar, member.getAvatar_url(), BaseUtil.getDefaultAvatar(member.getSex()));
        baseViewHolder.setText(R.id.tv_nickname, (CharSequence) member.getNickname());

        AnsenTextView ansenTextView = (AnsenTextView) baseViewHolder.getView(R.id.tv_age);
        ansenTextView.setText(member.getAge());
        ansenTextView.eB0(member.isMan(), true);
        baseViewHolder.displayImage(R.id.iv_noble, member.getChat_noble_icon_url());
        // The noble icon is always loaded but is only visible for noble members.
        baseViewHolder.setVisibility(R.id.iv_noble, member.isNoble() ? View.VISIBLE : View.GONE);
        // Hides the divider on the last row only; with 5 members, position 4 has no line.
        baseViewHolder.setVisibility(R.id.vew_line, position == getItemCount() - 1 ? View.GONE : View.VISIBLE);
        baseViewHolder.setText(R.id.tv_status, (CharSequence) member.getAuth_status_text());
        baseViewHolder.itemView.setOnClickListener(new ViewClickListener() {
            public void onViewClick(View v) {
                ExitNoticeAdapter.this.presenter.getRouter().openUserDetail(member.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.presenter.getMembers().size();
    }

}
