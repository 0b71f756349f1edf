/*
 * Shows the summary page for a closed voice room. onCreateContent reads the room id from the
 * string parameter, hands it to the presenter and sets up a horizontal rank list whose adapter
 * shares that presenter. onAfterCreate then asks the presenter for the room details, which come
 * back through showRoomDetail and fill either a statistics panel or an empty state, depending on
 * the viewer's role. Tapping close saves the room id, posts an event and finishes the widget.
 */
package com.module.voiceroom.close;

import finish.FinishPresenter;
import finish.RoomDetailView;
import finish.RankAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.model.protocol.bean.VoiceRoomDetail;
import com.module.voiceroom.R;

import mvp.WidgetPresenter;

import org.greenrobot.eventbus.EventBus;

import textspan.TextSpanHelper;

public class VoiceRoomFinishWidget extends BaseWidget implements RoomDetailView {

    /**
     * Created lazily by getPresenter and used with no null check in onCreateContent, onAfterCreate
     * and the close click, so each of those paths needs getPresenter to have run first.
     */
    public FinishPresenter presenter;
    public RecyclerView rankList;// 排行榜
    public RankAdapter rankAdapter;

    public VoiceRoomFinishWidget(Context context) {
        super(context);
    }

    public VoiceRoomFinishWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceRoomFinishWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the id that onCreateContent passed to the presenter, under a fixed key,
                // before the event is posted and the widget finishes.
                presenter.getAppController().saveValue("hide_family_close_voiceroom_id", presenter.getRoomId());
                // 54: event code announcing that the close page was dismissed
                EventBus.getDefault().post(54);
                finish();
            }
        });
    }

    @Override
    public WidgetPresenter getPresenter() {
        if (presenter == null) {
            presenter = new FinishPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onAfterCreate() {
        super.onAfterCreate();
        // Needs setRoomId to have run in onCreateContent, and the result arrives through the
        // RoomDetailView callback showRoomDetail.
        presenter.fetchRoomDetail();
    }

    @Override
    public void onCreateContent() {
        loadLayout(R.layout.widget_voice_room_finish);
        String param = getParamStr();
        // A null or empty parameter leaves no room to show, so the widget finishes before
        // setRoomId or any list setup runs.
        if (TextUtils.isEmpty(param)){
            finish();
            return;
        }
        presenter.setRoomId(param);

        rankList = (RecyclerView) findViewById(R.id.rv_rank);
        // Horizontal and not reversed, so rank entries run from left to right.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        rankList.setLayoutManager(layoutManager);
        // The adapter gets the presenter itself rather than a list, so later updates only need a
        // notify call.
        rankAdapter = new RankAdapter(presenter);
        rankList.setAdapter(rankAdapter);
    }

    @Override
    public void showRoomDetail(VoiceRoomDetail data) {
        // Null data leaves the views exactly as the layout loaded them.
        if (data == null) return;
        setText(R.id.tv_name, data.getTheme());
        imagePresenter.loadImage(data.getAvatar_url(), (ImageView) findViewById(R.id.iv_avatar));

        // Roles 1 and 2 get the statistics and rank groups. Any other value, for example 0 or 3,
        // shows only the empty image and hides both groups.
        if (data.getRole() == 1 || data.getRole() == 2){
            setVisibility(R.id.iv_empty, View.GONE);
            setVisibility(R.id.g_info, View.VISIBLE);
            // Each statistic is built as value, newline, label, so the number sits on one line and
            // its caption below it. All three use the same colour and size arguments.
            setText(R.id.tv_active_score, TextSpanHelper.buildSpan(data.getActive_score_text() + "\n",
                    "增加活跃", "#333333", "#AFAFAF", 18, 12));
            setText(R.id.tv_user_num, TextSpanHelper.buildSpan(data.getUser_num() + "\n",
                    "开播人数", "#333333", "#AFAFAF", 18, 12));
            setText(R.id.tv_duration, TextSpanHelper.buildSpan(data.getDuration_text() + "\n",
                    "开播时间", "#333333", "#AFAFAF", 18, 12));

            // The rank group shows only when contribute_rank is non-null and has entries. A null
            // or empty list hides it.
            setVisibility(R.id.g_rank, !(data.getContribute_rank() == null || data.getContribute_rank().isEmpty()));
            // The adapter is told to redraw without being handed new data.
            if (rankAdapter != null) {
                rankAdapter.notifyDataSetChanged();
            }
        } else {
            setVisibility(R.id.iv_empty, View.VISIBLE);
            setVisibility(R.id.g_info, View.GONE);
            setVisibility(R.id.g_rank, View.GONE);
        }
    }
}
