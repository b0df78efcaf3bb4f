package com.belnoza;

import com.brpoker.star.R;

/**
 * 收银台页面中的 View id
 */
public class ViewIds {

    public static final int fl_option = R.id.fl_option;
    public static final int fl_card_detail = R.id.fl_card_detail;
    public static final int fl_result = R.id.fl_result;
    public static final int iv_back = R.id.iv_back;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_amount = R.id.tv_amount;
    public static final int rv_options = R.id.rv_options;
    public static final int rl_pay_loading = R.id.rl_pay_loading;

}
