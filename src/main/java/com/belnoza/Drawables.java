package com.belnoza;

import com.brpoker.star.R;

/**
 * 收银台用到的图片资源 id
 */
public class Drawables {

    public static final int belnoza_ic_pay_native_add_card = R.drawable.belnoza_ic_pay_native_add_card;
    public static final int belnoza_ic_pay_native_card = R.drawable.belnoza_ic_pay_native_card;

}
