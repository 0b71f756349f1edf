/*
 * Describes one recharge entry: a type that selects how recharge happens, display texts, a
 * recharge address, an optional guide, and lists of banners, buttons, products and payment
 * channels. Callers branch on the three type checks, but the class itself does not tie any field
 * to a particular type.
 */
package com.app.model.protocol.bean;

import java.util.List;

/**
 * 充值入口。type: normal_web 网页弹窗 / android_diamond 应用内钻石充值 / web 打开网页
 */
public class Recharge {
    private String type;
    private String icon;
    private String content;
    private String tips;
    /**
     * fee_fr and product_type are opaque strings carried through unchanged.
     */
    private String fee_fr;
    private String product_type;
    private String recharge_url;
    private GuideInfo guide_info;
    /**
     * The lists stay null, not empty, until set, so check for null before iterating.
     */
    private List<Banner> banners;
    private List<Button> buttons;
    /**
     * Product and PaymentChannel each carry their own is_selected flag, so the chosen item is read
     * from the items themselves.
     */
    private List<Product> products;
    private List<PaymentChannel> payment_channels;

    /** 充值引导 */
    public static class GuideInfo {
        private String content;
        private String click_url;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getClick_url() {
            return click_url;
        }

        public void setClick_url(String click_url) {
            this.click_url = click_url;
        }
    }

    /**
     * A null-safe equals against a fixed literal. A null or unknown type, such as "apple", makes
     * all three checks false, and "web" matches only isRechargeWeb, not isRechargeNormalWeb.
     */
    public boolean isRechargeNormalWeb() {
        return "normal_web".equals(type);
    }

    public boolean isRechargeAndroidDiamond() {
        return "android_diamond".equals(type);
    }

    public boolean isRechargeWeb() {
        return "web".equals(type);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getFee_fr() {
        return fee_fr;
    }

    public void setFee_fr(String fee_fr) {
        this.fee_fr = fee_fr;
    }

    public String getProduct_type() {
        return product_type;
    }

    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }

    public String getRecharge_url() {
        return recharge_url;
    }

    public void setRecharge_url(String recharge_url) {
        this.recharge_url = recharge_url;
    }

    public GuideInfo getGuide_info() {
        return guide_info;
    }

    public void setGuide_info(GuideInfo guide_info) {
        this.guide_info = guide_info;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public List<PaymentChannel> getPayment_channels() {
        return payment_channels;
    }

    public void setPayment_channels(List<PaymentChannel> payment_channels) {
        this.payment_channels = payment_channels;
    }
}
