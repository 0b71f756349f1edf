/*
 * Level display data: the level number, its icon, a click target, two description texts and two
 * progress values. It has only getters and setters, and no progress is computed here.
 */
package com.app.model.protocol.bean;

/**
 * 等级：level 等级数，molecule/fraction 为升级进度
 */
public class Level {
    private int level;
    private String level_icon_url;
    private String click_url;
    /**
     * describe and descriptions are separate fields with no link between them.
     */
    private String describe;
    private String descriptions;
    /**
     * Progress numerator. For example, molecule 40 and fraction 200 put progress at 20 percent.
     * fraction defaults to 0, so guard against dividing by zero.
     */
    private int molecule;
    private int fraction;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevel_icon_url() {
        return level_icon_url;
    }

    public void setLevel_icon_url(String level_icon_url) {
        this.level_icon_url = level_icon_url;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(String descriptions) {
        this.descriptions = descriptions;
    }

    public int getMolecule() {
        return molecule;
    }

    public void setMolecule(int molecule) {
        this.molecule = molecule;
    }

    public int getFraction() {
        return fraction;
    }

    public void setFraction(int fraction) {
        this.fraction = fraction;
    }
}
