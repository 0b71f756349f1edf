package com.bravatro.callback;

import com.app.model.protocol.bean.RedPacket;
import com.app.iview.BaseView;

/**
 * 红包界面回调
 */
public interface RedPacketView extends BaseView {

    /**开始抢*/
    public void onGrabStart();

    /**抢成功*/
    public void onGrabSuccess(RedPacket redPacket);

    /**抢结束*/
    public void onGrabEnd();

    /**
    * 开启的红包
    */
    void onPacketOpened(RedPacket redPacket);

    /**
    * 发的红包
    */
    void onPacketSent(RedPacket redPacket);

    /**
    * 收到的红包
    */
    void onPacketReceived(RedPacket redPacket);

}
