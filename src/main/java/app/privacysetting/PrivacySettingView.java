/*
 * Callbacks the privacy presenter uses to report the outcome of each toggle: a saved method on
 * success and a revert method on failure, where isHidden is the value that was sent.
 */
package app.privacysetting;

import com.app.iview.BaseView;

public interface PrivacySettingView extends BaseView {

    /**
     * 礼物开关打开失败
     */
    void revertGiftSwitch(boolean isHidden);

    /**
     * 保存魅力隐藏设置
     */
    void onFractionHiddenSaved(boolean isHidden);

    /**
     * 保存礼物隐藏设置
     */
    void onGiftHiddenSaved(boolean isHidden);

    /**
     * 魅力开关打开失败
     */
    void revertFractionSwitch(boolean isHidden);

    /**
     * 保存守护隐藏设置
     */
    void onGuardHiddenSaved(boolean isHidden);

    /**
     * 守护开关打开失败
     */
    void revertGuardSwitch(boolean isHidden);
}
