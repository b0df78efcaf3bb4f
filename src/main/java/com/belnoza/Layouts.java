package com.belnoza;

import com.brpoker.star.R;

/**
 * 收银台用到的布局资源 id
 */
public class Layouts {

    public static final int activity_belnoza_option = R.layout.activity_belnoza_option;

}
