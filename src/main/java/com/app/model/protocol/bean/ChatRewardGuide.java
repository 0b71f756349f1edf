/*
 * Holds a guide image URL and two ints, molecule and denominator, with plain accessors. Nothing
 * here divides them, so a zero denominator is left for callers to handle.
 */
package com.app.model.protocol.bean;

public class ChatRewardGuide {
    private String image_url;
    private int molecule;
    private int denominator;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getMolecule() {
        return molecule;
    }

    public void setMolecule(int molecule) {
        this.molecule = molecule;
    }

    public int getDenominator() {
        return denominator;
    }

    public void setDenominator(int denominator) {
        this.denominator = denominator;
    }
}
