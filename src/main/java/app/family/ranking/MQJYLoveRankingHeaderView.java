/*
 * Builds the top-three block of the love ranking in code, with one horizontal row per couple. Each
 * row holds the rank, the user's avatar, the lover's avatar, the couple name and the love value.
 * setData discards and rebuilds the rows on every call. Tapping an avatar goes through the
 * presenter's router, and the presenter is looked up only at tap time. setPresenter can therefore
 * come before or after setData, but taps do nothing until it is set.
 */
package app.family.ranking;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.model.protocol.bean.Love;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.presenter.ImageLoader;
import com.app.util.DisplayHelper;

import java.util.List;

import m.q.j.y.family.R;

/**
 * 家族爱情榜的头部: the first three couples, each with both avatars, the two names and the love
 * value; an avatar opens that user's profile.
 */
public class MQJYLoveRankingHeaderView extends LinearLayout {

    private BasePresenter2 presenter;
    private ImageLoader imageLoader;

    public MQJYLoveRankingHeaderView(Context context) {
        this(context, null);
    }

    public MQJYLoveRankingHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        imageLoader = new ImageLoader(R.mipmap.icon_circle_avatar_default);
    }

    /**
     * Needed only for avatar taps; it has no effect on what the rows show.
     */
    public void setPresenter(BasePresenter2 presenter) {
        this.presenter = presenter;
    }

    /** The couple's names, e.g. "小明 ❤ 小红". */
    public static String getCoupleName(Love love) {
        String first = love.getUser() == null ? "" : love.getUser().getNickname();
        String second = love.getLover() == null ? "" : love.getLover().getNickname();
        return first + " ❤ " + second;
    }

    public void setData(List<Love> loves) {
        // Old rows are dropped first, so repeated calls never stack rows. A null list leaves the
        // view empty.
        removeAllViews();
        if (loves == null) {
            return;
        }
        // Shows at most three rows: a list of two gives two rows, and a list of ten gives three.
        for (int i = 0; i < loves.size() && i < 3; i++) {
            addView(createRow(i, loves.get(i)));
        }
    }

    private View createRow(int index, Love love) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // Rows get 12dp padding at the sides and half that, 6dp, at the top and bottom.
        int padding = DisplayHelper.dp2px(12);
        row.setPadding(padding, padding / 2, padding, padding / 2);

        TextView rankView = new TextView(getContext());
        rankView.setText(String.valueOf(index + 1));
        rankView.setTextSize(16);
        row.addView(rankView, new LayoutParams(DisplayHelper.dp2px(28), LayoutParams.WRAP_CONTENT));

        row.addView(createAvatar(love.getUser()));
        row.addView(createAvatar(love.getLover()));

        TextView nameView = new TextView(getContext());
        nameView.setText(getCoupleName(love));
        nameView.setPadding(padding / 2, 0, 0, 0);
        // Width 0 with weight 1 lets the name take the space left over, which pushes the love
        // value to the row's end.
        row.addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView valueView = new TextView(getContext());
        valueView.setText(love.getValue_text());
        row.addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * Each avatar is a 40dp square with a 4dp gap on its right, so the two avatars sit side by
     * side.
     */
    private View createAvatar(final User user) {
        ImageView avatar = new ImageView(getContext());
        int size = DisplayHelper.dp2px(40);
        LayoutParams params = new LayoutParams(size, size);
        params.rightMargin = DisplayHelper.dp2px(4);
        avatar.setLayoutParams(params);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // With no user, the view keeps no picture and gets no tap handler.
        if (user != null) {
            imageLoader.loadAvatar(user.getAvatar_url(), avatar);
            avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        presenter.getRouter().openUserDetailById(user.getId());
                    }
                }
            });
        }
        return avatar;
    }
}
