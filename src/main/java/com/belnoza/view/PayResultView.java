/*
 * Shows a payment outcome. setData maps a result code to a status string and colour, then fills
 * the amount and order id lines from the order. The three TextViews are found once, right after
 * the layout is inflated.
 */
package com.belnoza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belnoza.model.BelnoZaOrder;
import com.brpoker.star.R;

/**
 * 支付结果页：结果文字、订单号和金额。
 */
public class PayResultView extends FrameLayout {

    public TextView statusView;
    public TextView amountView;
    public TextView orderIdView;

    public PayResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.belnoza_view_pay_result, this, true);
        statusView = findViewById(R.id.tv_result_status);
        amountView = findViewById(R.id.tv_result_amount);
        orderIdView = findViewById(R.id.tv_result_order_id);
    }

    /**
     * 显示支付结果
     *
     * @param order  商户订单
     * @param result 支付结果码：0 取消，1 成功，2 处理中，3 失败。
     */
    public void setData(BelnoZaOrder order, int result) {
        int textRes;
        int colorRes;
        // Any code other than 1, 2 or 3 falls to the default. That covers 0 and unknown values
        // too, so result 5 also shows the cancelled text and colour.
        switch (result) {
            case 1:
                textRes = R.string.belnoza_result_success;
                colorRes = R.color.belnoza_result_success;
                break;
            case 2:
                textRes = R.string.belnoza_result_pending;
                colorRes = R.color.belnoza_result_pending;
                break;
            case 3:
                textRes = R.string.belnoza_result_failed;
                colorRes = R.color.belnoza_result_failed;
                break;
            default:
                textRes = R.string.belnoza_result_cancelled;
                colorRes = R.color.belnoza_result_cancelled;
                break;
        }
        Context context = getContext();
        statusView.setText(textRes);
        // The colour resource is resolved through Resources.getColor without a theme.
        statusView.setTextColor(context.getResources().getColor(colorRes));
        // The amount goes through String.valueOf before it is placed into the value_amount format
        // string.
        amountView.setText(context.getString(R.string.value_amount, String.valueOf(order.getAmount())));
        // order must not be null, because both the amount and order id lines read from it.
        orderIdView.setText(context.getString(R.string.belnoza_result_order_id, order.getOrderId()));
    }

}
