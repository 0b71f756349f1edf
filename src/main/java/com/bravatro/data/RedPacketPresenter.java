/*
 * Drives a red packet through the AppApi, creating, grabbing and opening it and sending a load
 * request for it, and reports the outcomes to a RedPacketView. Every request reads the stored
 * redPacket, so setRedPacket must be called before any of them. A successful grab replaces the
 * stored packet with the server's packet, so later calls use its scene and id.
 */
package com.bravatro.data;

import com.app.controller.AppApi;
import com.app.controller.ServiceHub;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;
import com.app.iview.BaseView;
import com.bravatro.callback.RedPacketView;

public class RedPacketPresenter extends BasePresenter2 {

    private RedPacketView view;
    private AppApi controller;
    /**
     * The packet being acted on; it supplies the scene, scene id and id for every request.
     */
    private RedPacket redPacket;

    public RedPacketPresenter(RedPacketView view) {
        this.view = view;
        controller = ServiceHub.getAppApi();
    }

    /**
     * Creates a packet in the stored packet's scene, with count and total amount sent as strings;
     * for example, 500 and 5 become "500" and "5". A non-null reply that passes the check reaches
     * onPacketReceived, and the error reason is toasted for any non-null reply. onGrabEnd runs for
     * every reply, null included.
     */
    public void sendRedPacket(int totalAmount, int count, String word) {
        controller.createRedPacket(redPacket.getScene(),
                redPacket.getScene_id(), String.valueOf(count), String.valueOf(totalAmount), word,
                new RequestDataCallback<RedPacket>() {
                    @Override
                    public void dataCallback(RedPacket redPacket) {
                        handleSent(redPacket);
                    }

                    public void handleSent(RedPacket redPacket) {
                        if (redPacket != null) {
                            if (checkCallbackData(redPacket, false)) {
                                view.onPacketReceived(redPacket);
                            }
                            view.showToast(redPacket.getError_reason());
                        }
                        view.onGrabEnd();
                    }
                });
    }

    /**
     * Grabs the stored packet by id. A passing reply becomes the new stored packet and goes to
     * onGrabSuccess, while a failing or null reply goes to onPacketSent instead.
     */
    public void loadRedPacket() {
        controller.grabRedPacket(String.valueOf(redPacket.getId()),
                new RequestDataCallback<RedPacket>() {
                    @Override
                    public void dataCallback(int tag, RedPacket redPacket) {
                        handleStatus(tag, redPacket);
                    }

                    @Override
                    public void dataCallback(RedPacket redPacket) {
                        handleLoaded(redPacket);
                    }

                    public void handleLoaded(RedPacket redPacket) {
                        if (redPacket != null) {
                            if (checkCallbackData(redPacket, false)) {
                                RedPacketPresenter.this.redPacket = redPacket;
                                view.onGrabSuccess(redPacket);
                            } else {
                                view.onPacketSent(redPacket);
                            }
                        } else {
                            view.onPacketSent(redPacket);
                        }
                    }

                    // The base status handling runs first, then the tag is logged, and a tag of -1
                    // reports onPacketSent with null.
                    public void handleStatus(int tag, RedPacket redPacket) {
                        super.dataCallback(tag, redPacket);
                        MLog.e("RedPacketDialog", "RedPacketDialog status : " + tag);
                        if (tag == -1) {
                            view.onPacketSent(null);
                        }
                    }
                });
    }

    /**
     * Opens the packet in the stored scene. A passing reply goes to onPacketOpened and a failing
     * one to onGrabStart, while a null reply changes nothing.
     */
    public void openRedPacket() {
        controller.sendRedPacket(redPacket.getScene(),new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket redPacket) {
                handleOpened(redPacket);
            }

            public void handleOpened(RedPacket redPacket) {
                if (redPacket != null) {
                    if (checkCallbackData(redPacket, false)) {
                        view.onPacketOpened(redPacket);
                    } else {
                        view.onGrabStart();
                    }
                }
            }
        });
    }

    public void closeRedPacket() {
        controller.loadRedPacket(String.valueOf(redPacket.getId()),
                new RequestDataCallback<RedPacket>() {
                    @Override
                    public void dataCallback(RedPacket redPacket) {
                        handleClosed(redPacket);
                    }

                    public void handleClosed(RedPacket redPacket) {

                    }
                });
    }

    public void setRedPacket(RedPacket redPacket) {
        this.redPacket = redPacket;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
