/*
 * Shows a group's members on two tabbed pages, one per sex value "0" and "1", and lets the user
 * pick members and open a gift panel to send them a gift. Each page is a MembersFragment with its
 * own selection. When a button is tapped or the page changes, the widget reads the selection of
 * the page now shown. Each fragment reports back through GiftMembersView so the shared select-all
 * button and gift label stay current. The gift panel is set up once for the group and filled on
 * each send with either all members or a comma-joined list of ids. A successful send closes the
 * widget.
 */
package app.groupchat.members;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.adapter.MainPagerAdapter;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.views.GiftComboView;
import com.app.views.GiftView;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import m.q.j.y.groupchat.R;

public class MQJYGroupMembersWidget extends BaseWidget implements GiftMembersView {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    private AnsenTextView allSelectView;

    private GiftView giftView;
    private GiftComboView giftComboView;

    private List<MembersFragment> fragments;
    private MembersWidgetPresenter presenter;

    public MQJYGroupMembersWidget( Context context ) {
        super( context );
    }

    public MQJYGroupMembersWidget( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    public MQJYGroupMembersWidget( Context context, AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
    }

    @Override
    protected void onCreateContent() {
        loadLayout( R.layout.widget_members_mqjy );
        tabLayout = findViewById( R.id.slidingTabLayout );
        viewPager = findViewById( R.id.viewpager );
        pagerAdapter = new MainPagerAdapter( mActivity.getSupportFragmentManager() );
        allSelectView = findViewById( R.id.tv_all_select );

        giftView = findViewById( R.id.giftview );
        giftComboView = findViewById( R.id.gift_combo_view );
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();

        // Without a group parameter nothing below runs, so no pages are built and the gift panel
        // is not set up.
        GroupChat group = ( GroupChat )getParam();

        if ( group == null ) {
            return;
        }

        User user = presenter.getCurrentUser();

        fragments = new ArrayList<>();
        // The second argument becomes each page's sex filter; the tab titles added below follow
        // the same order.
        fragments.add( MembersFragment.newInstance( group.getId(), "0" ).setWidget( this ) );
        fragments.add( MembersFragment.newInstance( group.getId(), "1" ).setWidget( this ) );

        pagerAdapter.addFragment( fragments.get( 0 ), "女神" );
        pagerAdapter.addFragment( fragments.get( 1 ), "男神" );

        viewPager.setAdapter( pagerAdapter );
        // A limit of 2 keeps both pages alive while switching, so each keeps its loaded rows and
        // its selection.
        viewPager.setOffscreenPageLimit( 2 );

        tabLayout.setViewPager( viewPager );

        //当前用户性别不为0时，默认显示第二个标签页
        if ( user.getSex() != 0 ) {
            viewPager.setCurrentItem( 1 );
        }

        giftView.init( mActivity, -1, "groupmember", false );
        giftView.setOptionId( String.valueOf( group.getId() ) );
        giftView.setOptionType( "groupmember_batch" );
    }

    @Override
    protected void addViewAction() {
        setViewOnClick( R.id.tv_all_select, clickListener );
        setViewOnClick( R.id.rl_send_gift, clickListener );
        viewPager.addOnPageChangeListener( pageChangeListener );
        giftView.setCallback( giftCallback );
    }

    /**
     * Joins ids with commas and no trailing comma: ["7","9"] gives "7,9". An empty list gives "",
     * which the send button treats as no selection.
     */
    public String joinIds( List<String> list ) {

        String ids = "";

        for ( int i = 0; i < list.size(); i++ ) {
            ids += list.get( i ) + ( i == list.size() - 1 ? "" : "," );
        }

        return ids;
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick( View v ) {

            // Both buttons act on the page now shown; the pager index matches the order the
            // fragments were added in.
            MembersFragment f = fragments.get( viewPager.getCurrentItem() );

            if ( v.getId() == R.id.tv_all_select ) { //全选按钮被点击

                //改变全选状态
                f.toggleSelectAll();
                //礼物按钮的文字后面拼接“（选中的人数）”
                setText( R.id.tv_gift, getString( R.string.send_gift ) + "(" + f.getSelectedCount() + ")" );
                allSelectView.setSelected( f.isAllSelected() );

            } else if ( v.getId() == R.id.rl_send_gift ) {//赠送礼物按钮被点击

                // This is the presenter's own list, not a copy.
                List<String> ids = f.getSelectedIds();
                String uid = joinIds( ids );

                // Under select-all the recipients are described by user id 0, the all flag and the
                // page's sex, instead of a list of ids.
                if ( f.isAllSelected() ) {

                    //选中全部，user_id设置为0
                    giftView.setUserId( 0 );
                    giftView.setAll( true );
                    //左下角的icon旁边的文字提示
                    giftView.setLeftBottomTip( "送给" + ids.size() + "个人" );
                    giftView.setSex( f.getSex() );
                } else {

                    if ( TextUtils.isEmpty( uid ) ) {
                        showToast( "请选择送礼物对象" );
                        return;
                    }

                    //把sex置空
                    giftView.setSex( "" );
                    giftView.setAll( false );
                    giftView.setSelectIds( uid );
                }

                // getSelectedCount gives the server's total under select-all: with 20 of 35
                // members loaded, the tip reads 35.
                giftView.setLeftBottomTip( "送给" + f.getSelectedCount() + "个人" );

                giftView.refresh();

                //显示礼物面板
                giftView.show();
            }
        }
    };

    GiftView.Callback giftCallback = new GiftView.Callback() {
        @Override
        public void onGiftSent( Gift g ) {
            // Hides the panel before finish() closes the widget's host.
            giftView.setVisibility( GONE );
            showToast( "赠送成功" );
            finish();
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected( int index ) {

            // index matches the order the fragments were added in, so this is the page just
            // selected.
            MembersFragment f = fragments.get( index );

            //设置全选按钮的选中状态
            allSelectView.setSelected( f.isAllSelected() );
            //更新底部赠送礼物的按钮文字显示
            updateGiftText();
        }

        @Override
        public void onPageScrollStateChanged( int arg0 ) {
        }

        @Override
        public void onPageScrolled( int index, float positionOffset, int positionOffsetPixels ) {
        }
    };

    @Override
    public BasePresenter getPresenter() {
        if ( presenter == null ) {
            presenter = new MembersWidgetPresenter( this );
        }
        return presenter;
    }

    public void setGiftMode( boolean gift_mode ) {
        // Gift mode shows the gift bar and makes each page's rows selectable; fragments must
        // already have been built in onAfterCreate.
        setVisibility( R.id.ll_gift, gift_mode );
        setVisibility( R.id.view_send_gift, gift_mode );

        for ( int i = 0; i < fragments.size(); i++ ) {
            MembersFragment f = fragments.get( i );
            f.setSelectable( gift_mode );
        }
    }

    @Override
    public void clearSelection() {
        // Resets only the button's look; the gift label is updated separately through
        // updateGiftText.
        allSelectView.setSelected( false );
    }

    @Override
    public void updateGiftText() {
        MembersFragment f = fragments.get( viewPager.getCurrentItem() );

        // With no selection the label is just the send_gift string; with 3 members selected, "(3)"
        // is appended to it.
        this.setText( R.id.tv_gift, getString( R.string.send_gift ) + ( f.getSelectedCount() == 0 ? "" : "(" + f.getSelectedCount() + ")" ) );
    }
}
