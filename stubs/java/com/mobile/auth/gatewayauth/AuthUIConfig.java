// Stand-in for outside code: Alibaba number-authentication (one-key login) SDK. Own code, not the library's.
package com.mobile.auth.gatewayauth;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alibaba number-authentication SDK's {@code AuthUIConfig}: how the SDK's login
 * page looks. The builder keeps each value the app sets under the setter's name; the stand-in SDK
 * never shows the page.
 */
public class AuthUIConfig {

    private final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = new HashMap<>(values);
    }

    /** The value set through the builder setter of that name (e.g. "LogBtnText"), or null. */
    public Object get(String name) {
        return values.get(name);
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder set(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(values);
        }

        public Builder setAppPrivacyColor(int baseColor, int protocolColor) {
            return set("AppPrivacyColor", new int[]{baseColor, protocolColor});
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return set("AppPrivacyOne", new String[]{name, url});
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return set("AppPrivacyTwo", new String[]{name, url});
        }

        public Builder setCheckboxHidden(boolean hidden) {
            return set("CheckboxHidden", hidden);
        }

        public Builder setLightColor(boolean light) {
            return set("LightColor", light);
        }

        public Builder setLogBtnBackgroundPath(String path) {
            return set("LogBtnBackgroundPath", path);
        }

        public Builder setLogBtnHeight(int height) {
            return set("LogBtnHeight", height);
        }

        public Builder setLogBtnOffsetY_B(int offset) {
            return set("LogBtnOffsetY_B", offset);
        }

        public Builder setLogBtnText(String text) {
            return set("LogBtnText", text);
        }

        public Builder setLogBtnTextSize(int size) {
            return set("LogBtnTextSize", size);
        }

        public Builder setLogoImgPath(String path) {
            return set("LogoImgPath", path);
        }

        public Builder setNavColor(int color) {
            return set("NavColor", color);
        }

        public Builder setNavHidden(boolean hidden) {
            return set("NavHidden", hidden);
        }

        public Builder setNavReturnHidden(boolean hidden) {
            return set("NavReturnHidden", hidden);
        }

        public Builder setNavReturnImgHeight(int height) {
            return set("NavReturnImgHeight", height);
        }

        public Builder setNavReturnImgWidth(int width) {
            return set("NavReturnImgWidth", width);
        }

        public Builder setNavTextColor(int color) {
            return set("NavTextColor", color);
        }

        public Builder setNumFieldOffsetY_B(int offset) {
            return set("NumFieldOffsetY_B", offset);
        }

        public Builder setNumberColor(int color) {
            return set("NumberColor", color);
        }

        public Builder setNumberSize(int size) {
            return set("NumberSize", size);
        }

        public Builder setPageBackgroundPath(String path) {
            return set("PageBackgroundPath", path);
        }

        public Builder setPrivacyOffsetY_B(int offset) {
            return set("PrivacyOffsetY_B", offset);
        }

        public Builder setPrivacyState(boolean checked) {
            return set("PrivacyState", checked);
        }

        public Builder setPrivacyTextSize(int size) {
            return set("PrivacyTextSize", size);
        }

        public Builder setScreenOrientation(int orientation) {
            return set("ScreenOrientation", orientation);
        }

        public Builder setSloganHidden(boolean hidden) {
            return set("SloganHidden", hidden);
        }

        public Builder setStatusBarColor(int color) {
            return set("StatusBarColor", color);
        }

        public Builder setStatusBarHidden(boolean hidden) {
            return set("StatusBarHidden", hidden);
        }

        public Builder setStatusBarUIFlag(int flag) {
            return set("StatusBarUIFlag", flag);
        }

        public Builder setSwitchAccHidden(boolean hidden) {
            return set("SwitchAccHidden", hidden);
        }

        public Builder setVendorPrivacyPrefix(String prefix) {
            return set("VendorPrivacyPrefix", prefix);
        }

        public Builder setVendorPrivacySuffix(String suffix) {
            return set("VendorPrivacySuffix", suffix);
        }

        public Builder setWebNavColor(int color) {
            return set("WebNavColor", color);
        }

        public Builder setWebNavReturnImgPath(String path) {
            return set("WebNavReturnImgPath", path);
        }

        public Builder setWebNavTextColor(int color) {
            return set("WebNavTextColor", color);
        }

        public Builder setWebNavTextSize(int size) {
            return set("WebNavTextSize", size);
        }

        public Builder setWebViewStatusBarColor(int color) {
            return set("WebViewStatusBarColor", color);
        }
    }
}
