package app.valnodex.widget;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.presenter.AbstractPresenter;
import com.app.iview.BaseView;

public class MqjyTeenagersBaseActivity extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // Screens built on this base never show ads.
        setShowAd(false);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Set before the super call, so that call already sees this name.
        className = "TeenagersPasswordActivity";
        super.onAfterCreate(savedInstanceState);
    }


    /**
     * A throwaway presenter with no view, used only to reach the router: closing the mode asks
     * for the password first (the password screen's close step).
     */
    public void resetPresenter() {
        AbstractPresenter presenter = new AbstractPresenter() {
            @Override
            public BaseView getView() {
                return null;
            }
        };
        ChannelState channelState = new ChannelState();
        channelState.setPosition(ChannelState.TYPE_BANNER);
        presenter.getRouter().openTeenagersPassword(channelState);
    }
}
