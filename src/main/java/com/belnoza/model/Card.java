/*
 * Plain holder for one bank card: number, expiry month and year, holder name and CVV, all kept as
 * strings, with a getter and setter for each. PayOption.cardData refers to it.
 */
package com.belnoza.model;

/**
 * 本地保存的银行卡信息
 */
public class Card {

    /**
     * Kept as a string, so leading zeros and spacing stay exactly as given.
     */
    private String cardNumber;
    private String cardMM;
    private String cardYYYY;
    private String cardHolder;
    private String cardCVV;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardMM() {
        return cardMM;
    }

    public void setCardMM(String cardMM) {
        this.cardMM = cardMM;
    }

    public String getCardYYYY() {
        return cardYYYY;
    }

    public void setCardYYYY(String cardYYYY) {
        this.cardYYYY = cardYYYY;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }

    public String getCardCVV() {
        return cardCVV;
    }

    public void setCardCVV(String cardCVV) {
        this.cardCVV = cardCVV;
    }
}
