/*
 * Binds presenter.getRankUsers() by index, with rows 0–2 bound as zero-height, gone views so the
 * numbering matches the full list. Each visible row shows the rank, nickname, rank value text, age
 * and avatar. It also shows a fortune or charm level, chosen from the presenter's current type,
 * and a noble icon when one is given. Tapping a row opens that user's detail page through the
 * presenter's router.
 */
package m.q.j.y.groupchat.ranking;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.views.LevelView;

import m.q.j.y.groupchat.R;

/**
 * 群财富榜、魅力榜的第四名及以后（前三名在头部显示，这三行收起）。点一行打开那人的资料。
 */
public class UserRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each bind reads the current list and type from here, so a type switch shows up on the next
     * refresh().
     */
    private RankingPresenter presenter;
    private ImageLoader imageLoader;

    public UserRankAdapter(RankingPresenter presenter) {
        this.presenter = presenter;
        imageLoader = new ImageLoader(R.mipmap.icon_circle_avatar_default);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_ranking_mqjy, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        // Three rows are collapsed and restored just below, since holders are recycled. With 5
        // users, rows 0–2 take no space, rows 3 and 4 read "4" and "5", and only row 4 hides its
        // divider.
        if (position < 3) {
            itemView.setVisibility(View.GONE);
            itemView.getLayoutParams().height = 0;
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Declared final so the click listener below can capture this row's user.
        final User user = presenter.getRankUsers().get(position);
        if (user == null) {
            return;
        }
        ((TextView) itemView.findViewById(R.id.tv_num)).setText(String.valueOf(position + 1));
        ((TextView) itemView.findViewById(R.id.tv_nickname)).setText(user.getNickname());
        ((TextView) itemView.findViewById(R.id.tv_contribution)).setText(user.getRank_value_text());
        ((TextView) itemView.findViewById(R.id.tv_age)).setText(user.getAge());
        imageLoader.loadAvatar(user.getAvatar_url(), (ImageView) itemView.findViewById(R.id.iv_avatar));
        LevelView levelView = (LevelView) itemView.findViewById(R.id.lv_level);
        // Only the FORTUNE type shows the fortune level. Every other type, charm included, shows
        // the charm level.
        levelView.setLevel(TextUtils.equals(presenter.getType(), RankingPresenter.FORTUNE)
                ? user.getFortune_level_info() : user.getCharm_level_info());
        ImageView nobleView = (ImageView) itemView.findViewById(R.id.iv_noble);
        // Visibility is set in both branches, so a recycled row never keeps an icon from another
        // user.
        if (TextUtils.isEmpty(user.getNoble_icon_url())) {
            nobleView.setVisibility(View.GONE);
        } else {
            nobleView.setVisibility(View.VISIBLE);
            imageLoader.loadNoble(user.getNoble_icon_url(), nobleView);
        }
        itemView.findViewById(R.id.view_line_split).setVisibility(
                position == presenter.getRankUsers().size() - 1 ? View.GONE : View.VISIBLE);
        // Each bind installs a new listener, replacing the one from the holder's previous user.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.getRouter().openUserDetailById(user.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // This count includes the three collapsed top rows.
        return presenter.getRankUsers().size();
    }
}
