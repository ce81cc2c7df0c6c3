/*
 * Plain holder for a card amount, an int charge flag and a charged percentage, with no annotations
 * and no Serializable, so any Gson mapping uses the field names exactly as written.
 */
package com.syvanex.greenfrontiers.model;

public class ChargingState{
    private float cardAmount;
    private int isCharged;
    private float chargedPercentage;

    public float getCardAmount() {
        return cardAmount;
    }

    public void setCardAmount(float cardAmount) {
        this.cardAmount = cardAmount;
    }

    public int getIsCharged() {
        return isCharged;
    }

    public void setIsCharged(int isCharged) {
        this.isCharged = isCharged;
    }

    public float getChargedPercentage() {
        return chargedPercentage;
    }

    public void setChargedPercentage(float chargedPercentage) {
        this.chargedPercentage = chargedPercentage;
    }
}
