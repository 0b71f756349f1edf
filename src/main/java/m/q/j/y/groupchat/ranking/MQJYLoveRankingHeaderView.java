/*
 * Adds no behaviour of its own. Both constructors pass straight to the family ranking header view
 * of the same name, whose static getCoupleName LoveRankAdapter reaches through this class.
 */
package m.q.j.y.groupchat.ranking;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 群爱情榜的头部：与家族爱情榜的头部相同（前三对，点头像打开那人的资料）。
 */
public class MQJYLoveRankingHeaderView extends app.family.ranking.MQJYLoveRankingHeaderView {

    public MQJYLoveRankingHeaderView(Context context) {
        super(context);
    }

    public MQJYLoveRankingHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
