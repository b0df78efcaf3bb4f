/*
 * A card-entry form that inflates its layout and wires the confirm button to confirm. setData
 * binds the PayOption the card is for and clears every field. confirm refuses to go on while any
 * of the five fields is blank after trimming. Otherwise it builds a Card from the trimmed texts,
 * stores it in that option and hands the option to the CardListener given to setOnCardListener.
 */
package com.belnoza.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.belnoza.model.Card;
import com.belnoza.model.PayOption;
import com.brpoker.star.R;

/**
 * 新增银行卡表单：卡号、有效期（MM / YYYY）、持卡人、CVV 和确认按钮。
 */
public class CardDetailView extends FrameLayout {

    /**
     * May be null; confirm then skips storing the card but still calls the listener, passing null.
     */
    public PayOption option;
    public CardListener listener;

    public EditText numberInput;
    public EditText monthInput;
    public EditText yearInput;
    public EditText holderInput;
    public EditText cvvInput;

    public CardDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.belnoza_view_card_detail, this, true);
        numberInput = findViewById(R.id.et_card_number);
        monthInput = findViewById(R.id.et_card_mm);
        yearInput = findViewById(R.id.et_card_yyyy);
        holderInput = findViewById(R.id.et_card_holder);
        cvvInput = findViewById(R.id.et_card_cvv);
        findViewById(R.id.btn_card_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    /**
     * 设置要填卡的支付方式，并清空表单
     */
    public void setData(PayOption option) {
        this.option = option;
        numberInput.setText("");
        monthInput.setText("");
        yearInput.setText("");
        holderInput.setText("");
        cvvInput.setText("");
    }

    public void setOnCardListener(CardListener listener) {
        this.listener = listener;
    }

    /**
     * 确认：所有输入框都填写后，生成 Card 放入支付方式并回调
     */
    public void confirm() {
        // Fields are checked in on-screen order, so the first blank one gets the error and focus
        // and nothing more is checked or built. For example, a filled number with an empty month
        // marks the month.
        EditText[] inputs = {numberInput, monthInput, yearInput, holderInput, cvvInput};
        for (EditText input : inputs) {
            // Trimming first means a field holding only spaces counts as blank.
            if (TextUtils.isEmpty(input.getText().toString().trim())) {
                input.setError(getContext().getString(R.string.belnoza_card_required));
                input.requestFocus();
                return;
            }
        }
        Card card = new Card();
        card.setCardNumber(numberInput.getText().toString().trim());
        card.setCardMM(monthInput.getText().toString().trim());
        card.setCardYYYY(yearInput.getText().toString().trim());
        card.setCardHolder(holderInput.getText().toString().trim());
        card.setCardCVV(cvvInput.getText().toString().trim());
        if (option != null) {
            option.setCardData(card);
        }
        // With no listener set, the card is still stored in the option but nobody is told.
        if (listener != null) {
            listener.onCardConfirm(option);
        }
    }

    /**
     * 新卡确认回调
     */
    public interface CardListener {
        void onCardConfirm(PayOption option);
    }

}
