/*
 * Merchant order built with setters and sent to the payment page as a Parcelable extra. Gson also
 * serializes it as the body of the order creation request. Its twelve string fields, the long
 * amount and the int menuId travel through a Parcel in a fixed order, which the Parcel constructor
 * and writeToParcel must keep identical.
 */
package com.belnoza.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商户订单，以 Parcelable 传给付款页（BelnoZaOptionActivity.PAY_ORDER）。
 */
public class BelnoZaOrder implements Parcelable {

    private String appid;
    private String orderId;
    private String userId;
    private String phone;
    private String callback;
    private String channel;
    private String productInfo;
    private String sign;
    private String name;
    private String email;
    private String packageName;
    private String platform;
    /**
     * The amount is carried as a long and goes into the Parcel after all twelve strings.
     */
    private long amount;
    // 所选支付菜单的 id
    private int menuId;

    /**
     * The no-argument constructor lets callers build an order field by field with the setters.
     */
    public BelnoZaOrder() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: twelve strings, then amount
     * as a long, then menuId as an int. A field added to only one method, or at a different
     * position, shifts every later read onto the wrong slot.
     */
    protected BelnoZaOrder(Parcel in) {
        appid = in.readString();
        orderId = in.readString();
        userId = in.readString();
        phone = in.readString();
        callback = in.readString();
        channel = in.readString();
        productInfo = in.readString();
        sign = in.readString();
        name = in.readString();
        email = in.readString();
        packageName = in.readString();
        platform = in.readString();
        amount = in.readLong();
        menuId = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild the order from a Parcel, for example when
     * the payment page reads its PAY_ORDER extra.
     */
    public static final Creator<BelnoZaOrder> CREATOR = new Creator<BelnoZaOrder>() {
        @Override
        public BelnoZaOrder createFromParcel(Parcel in) {
            return new BelnoZaOrder(in);
        }

        @Override
        public BelnoZaOrder[] newArray(int size) {
            return new BelnoZaOrder[size];
        }
    };

    /**
     * A return of 0 means the Parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null strings are written as null and read back as null. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appid);
        dest.writeString(orderId);
        dest.writeString(userId);
        dest.writeString(phone);
        dest.writeString(callback);
        dest.writeString(channel);
        dest.writeString(productInfo);
        dest.writeString(sign);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(packageName);
        dest.writeString(platform);
        dest.writeLong(amount);
        dest.writeInt(menuId);
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }
}
