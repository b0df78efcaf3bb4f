package com.belnoza;

import com.brpoker.star.R;

/**
 * 收银台用到的字符串资源 id
 */
public class Strings {

    // 金额，一个参数
    public static final int value_amount = R.string.value_amount;
    public static final int title_payment_options = R.string.title_payment_options;
    public static final int pay_new_card_title = R.string.pay_new_card_title;
    // 支付方式标题，一个参数
    public static final int pay_complete_title = R.string.pay_complete_title;
    public static final int title_checking_result = R.string.title_checking_result;

}
