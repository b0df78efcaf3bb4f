package com.belnoza;

import com.brpoker.star.R;

/**
 * 收银台用到的颜色资源 id
 */
public class PayColors {

    public static final int dog_pay_colorPrimary = R.color.dog_pay_colorPrimary;
    public static final int color_white = R.color.color_white;

}
