/*
 * One entry of the payment menu, used for server menu items, for generated UPI app entries and for
 * locally stored cards. Entries nest through childList, which getMenuId searches one level down.
 * An entry built by loadUpiClients carries the option "upi_intent", that option's menu id and the
 * app's package name.
 */
package com.belnoza.model;

import java.util.List;

/**
 * 支付菜单项（服务端菜单、UPI 应用、本地卡片共用）。
 */
public class PayOption {

    /**
     * This is the value getMenuId returns. UPI app entries copy the upi_intent item's id, or -1 if
     * the menu has none.
     */
    private int id;
    // 支付方式，如 wallet、upi_intent、card
    private String option;
    private String name;
    // 图标地址，可为空
    private String icon;
    // 本地图标资源，0 表示无
    private int imgRes;
    // 1 表示标题行
    private int itemType;
    /**
     * Sub-items of this entry. getMenuId looks only one level down, so children of children are
     * never matched.
     */
    private List<PayOption> childList;
    /**
     * Filled for entries that stand for a saved card.
     */
    private Card cardData;
    private String code;
    /**
     * Set on UPI app entries to the installed app's package, with the app label as name.
     */
    private String packageName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public List<PayOption> getChildList() {
        return childList;
    }

    public void setChildList(List<PayOption> childList) {
        this.childList = childList;
    }

    public Card getCardData() {
        return cardData;
    }

    public void setCardData(Card cardData) {
        this.cardData = cardData;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
