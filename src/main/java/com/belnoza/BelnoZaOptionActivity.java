/*
 * Hosts the payment checkout screen. It receives an order through the PAY_ORDER extra and lists
 * the menu options held by PaymentManager. It moves between a home list, sub-lists (UPI clients,
 * saved cards, a parent's child options), a new-card form and a result view by toggling three
 * containers. The pair payType and paymentState records where the user is: handlePaymentOption
 * moves between screens, and a click it does not handle goes to startPayment, which creates a
 * server order and hands the response to a PayHandler channel method. Channel outcomes return
 * through the listener callbacks and onActivityResult, which either finish at once or poll the
 * order status, and finishPayment stores the result in PayHandler, which onDestroy dispatches.
 */
package com.belnoza;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoza.cf.CfPaymentListener;
import com.belnoza.cf.CfResultChecker;
import com.belnoza.handler.PayHandler;
import com.belnoza.handler.PaymentManager;
import com.belnoza.model.Card;
import com.belnoza.model.BelnoZaOrder;
import com.belnoza.model.OrderStatus;
import com.belnoza.model.PayError;
import com.belnoza.model.PayOption;
import com.belnoza.model.PayOrderResp;
import com.belnoza.model.PayResult;
import com.belnoza.network.NetworkCallback;
import com.belnoza.rzp.RazorpayRunnable;
import com.belnoza.rzp.RzpPay;
import com.belnoza.util.CardStore;
import com.belnoza.view.CardDetailView;
import com.belnoza.view.LoadingDialog;
import com.belnoza.view.PayOptionAdapter;
import com.belnoza.view.PayResultView;
import com.brpoker.star.R;
import com.google.gson.Gson;
import com.razorpay.PaymentResultListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

/**
 * 付款首页
 */
public class BelnoZaOptionActivity extends AppCompatActivity implements
        PayOptionAdapter.PayOptionAdapterListener,
        CardDetailView.CardListener,
        BelnoZaResultListener, PaymentResultListener, CfPaymentListener {

    /**
     * Intent extra key under which the caller passes the parcelable BelnoZaOrder read in onCreate.
     */
    public static final String PAY_ORDER = "payOrder";

    /**
     * Screen states: STATE_HOME covers the home list and every sub-list, STATE_NEW_CARD the card
     * entry form, and STATE_RESULT the result view, after which handlePaymentOption does nothing.
     */
    private static final int STATE_HOME = 0;
    private static final int STATE_RESULT = 1;
    private static final int STATE_NEW_CARD = 2;

    /**
     * Current screen state, changed by the navigation methods and by finishPayment, which moves it
     * to STATE_RESULT.
     */
    public int paymentState = STATE_HOME;

    public BelnoZaOrder payOrder;

    public FrameLayout optionContainer;
    public CardDetailView cardDetailView;
    public PayResultView resultView;

    public ImageView backButton;
    public TextView titleView;
    public TextView amountView;

    public RecyclerView optionsList;
    public RelativeLayout loadingView;

    public PayOptionAdapter optionAdapter;
    /**
     * payOptions holds the home menu; cardOptions is reused as the backing list for whichever
     * sub-list is shown (UPI clients, saved cards or a parent's children).
     */
    public List<PayOption> payOptions = new ArrayList<>();
    public List<PayOption> cardOptions = new ArrayList<>();
    /**
     * Option string of the sub-page entered from home, or null while the home list is shown;
     * handleBack uses it to choose between going up a level and finishing.
     */
    public String payType;

    /**
     * Server order id taken from the create-order response and used by checkPaymentStatus for the
     * status query.
     */
    public String orderId;
    /**
     * Counts successful status responses; once it exceeds 1, an undecided status ends with result
     * 2 instead of another delayed retry. It is not reset anywhere in this class.
     */
    public int checkCount = 0;
    /**
     * Created lazily by checkPaymentStatus and reused across retries; finishPayment and onDestroy
     * dismiss it.
     */
    public LoadingDialog optionDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // FLAG_SECURE marks the window content as secure, so the system blocks screenshots and
            // display on non-secure screens until finishPayment clears the flag.
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);// 安全屏障
        }
        setContentView(R.layout.activity_belnoza_option);

        payOrder = getIntent().getParcelableExtra(PAY_ORDER);
        if (payOrder == null) {
            finish();
        }

        optionContainer = findViewById(R.id.fl_option);
        cardDetailView = findViewById(R.id.fl_card_detail);
        resultView = findViewById(R.id.fl_result);
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        amountView = findViewById(R.id.tv_amount);
        optionsList = findViewById(R.id.rv_options);
        loadingView = findViewById(R.id.rl_pay_loading);

        // The screen starts on the home list, with only the option container visible.
        loadingView.setVisibility(View.GONE);
        optionContainer.setVisibility(View.VISIBLE);
        cardDetailView.setVisibility(View.GONE);
        resultView.setVisibility(View.GONE);

        optionsList.setLayoutManager(new LinearLayoutManager(this));
        optionAdapter = new PayOptionAdapter(this);
        // The adapter reports taps to onOptionClick through this listener field.
        optionAdapter.listener = this;
        optionsList.setAdapter(optionAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        cardDetailView.setOnCardListener(this);
        // payOrder can be null here when finish() was requested above, so the amount is formatted
        // only when an order exists.
        if (payOrder != null) {
            amountView.setText(getString(R.string.value_amount, String.valueOf(payOrder.getAmount())));
        } else {
            amountView.setText("");
        }

        // The menu is copied into this activity's own list; when PaymentManager has none, the list
        // stays empty.
        List<PayOption> options = PaymentManager.menuOptions;
        if (options != null) {
            payOptions.clear();
            payOptions.addAll(options);
            optionAdapter.setData(payOptions);
        }

        // Registers this activity with PayHandler so its result callbacks can be reached, then
        // asks PaymentManager to load UPI clients, passing this activity as both context and
        // listener.
        PayHandler.innerResultListener = this;
        PaymentManager.loadUpiClients(this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Failures while clearing references are logged and do not prevent the final dispatch
        // below.
        try {
            // View相关的置空
            optionContainer = null;
            resultView = null;
            cardDetailView = null;
            backButton = null;
            titleView = null;
            amountView = null;

            // list绑定的adapter资源清理
            if (optionsList != null) {
                optionsList.setAdapter(null);
                optionsList = null;
            }
            // adapter相关的置空
            if (optionAdapter != null) {
                if (optionAdapter.items != null) {
                    optionAdapter.items.clear();
                    optionAdapter.items = null;
                }
                if (optionAdapter.listener != null) {
                    optionAdapter.listener = null;
                }
                optionAdapter = null;
            }
            // 数据相关的置空
            payOrder = null;
            if (payOptions != null) {
                // List contents are released through PaymentManager.clearOptions before the fields
                // are nulled.
                PaymentManager.clearOptions(payOptions);
                payOptions = null;
            }
            if (cardOptions != null) {
                PaymentManager.clearOptions(cardOptions);
                cardOptions = null;
            }
            if (optionDialog != null) {
                optionDialog.dismiss();
                optionDialog = null;
            }
        } catch (Exception e) {
            PayHandler.logException(e);
        }
        // Runs on every destroy, after cleanup and even when cleanup failed, handing off to
        // PayHandler.dispatchFinalResult.
        PayHandler.dispatchFinalResult();

    }

    @Override
    public void onUpiClientCallback(List<PayOption> options) {
        // The returned clients become the list only while the UPI sub-page is open. On the home
        // list with at most one client the adapter is only refreshed, and in any other state the
        // result is ignored.
        if ("upi_intent".equals(payType)) {
            titleView.setText(getString(R.string.title_payment_options));
            cardOptions.clear();
            cardOptions.addAll(options);
            optionAdapter.setData(cardOptions);
        } else if (payType == null && options.size() <= 1) {
            optionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inside a sub-page (payType set) and before a result exists, back goes up one level through
     * handlePaymentOption(null, null); on home or on the result screen it finishes the activity.
     */
    public final void handleBack() {
        if (payType != null && paymentState != STATE_RESULT) {
            handlePaymentOption(null, null);
        } else {
            finish();
        }
    }

    /**
     * Returns true when the option was consumed as navigation and false when the caller should
     * start a payment for it. Checks run in this order: result screen, back (null option), UPI
     * sub-page, card list, new-card form, then a parent with children. For example, option "card"
     * opens the saved-card list from home but the entry form once the card list is open.
     */
    public final boolean handlePaymentOption(String option, PayOption payOption) {

        // 结果页，只能返回商户
        if (paymentState == STATE_RESULT) {
            // On the result screen every request counts as handled, so neither navigation nor a
            // payment starts.
            return true;
        }

        // 返回操作，分情况回到card列表或首页
        if (option == null) {
            // Back from the new-card form returns to the card list; every other back resets
            // payType and shows the home menu.
            if ("card".equals(payType) && paymentState == STATE_NEW_CARD) {
                // 返回card新增页，回card列表
                showCardOptions();
            } else {
                // 其他情况：回到首页
                payType = null;
                paymentState = STATE_HOME;
                titleView.setText(getString(R.string.title_payment_options));

                resultView.setVisibility(View.GONE);
                optionContainer.setVisibility(View.VISIBLE);
                cardDetailView.setVisibility(View.GONE);
                optionAdapter.setData(payOptions);
                PayHandler.hideKeyboard(this);
            }
            return true;
        }

        // 从首页进入upi_intent页
        if (payType == null && "upi_intent".equals(option)) {
            // Because payType is now upi_intent, onUpiClientCallback will put the reloaded clients
            // into the list.
            payType = option;
            paymentState = STATE_HOME;
            titleView.setText(getString(R.string.title_payment_options));

            resultView.setVisibility(View.GONE);
            optionContainer.setVisibility(View.VISIBLE);
            cardDetailView.setVisibility(View.GONE);
            PayHandler.hideKeyboard(this);
            PaymentManager.loadUpiClients(this, this);
            return true;
        }

        // 从首页进入card页
        if (payType == null && "card".equals(option)) {
            payType = option;
            showCardOptions();
            return true;
        }

        // 从card页进入card新增页
        if ("card".equals(payType) && "card".equals(option)) {
            // Reached from the card list, whose entries all carry option "card"; the tapped entry,
            // ADD CARD or a saved card, is passed to the form.
            paymentState = STATE_NEW_CARD;
            titleView.setText(getString(R.string.pay_new_card_title));

            resultView.setVisibility(View.GONE);
            optionContainer.setVisibility(View.GONE);
            cardDetailView.setVisibility(View.VISIBLE);
            cardDetailView.setData(payOption);
            PayHandler.hideKeyboard(this);
            return true;
        }

        // 从首页进入平铺页
        if (payType == null && payOption != null
                && payOption.getChildList() != null
                && payOption.getChildList().size() > 0) {

            // A parent option with children opens a flat sub-list: a header item of type 1
            // carrying the parent's name, followed by the children.
            payType = option;
            String topTitle = payOption.getName();
            List<PayOption> items = payOption.getChildList();

            paymentState = STATE_HOME;
            titleView.setText(getString(R.string.title_payment_options));

            resultView.setVisibility(View.GONE);
            optionContainer.setVisibility(View.VISIBLE);
            cardDetailView.setVisibility(View.GONE);

            PayHandler.hideKeyboard(this);

            if (items != null) {
                PayOption header = new PayOption();
                header.setItemType(1);
                header.setName(topTitle);

                cardOptions.clear();
                cardOptions.add(header);
                cardOptions.addAll(items);
                optionAdapter.setData(cardOptions);
            }
            return true;
        }

        // Not navigation, so onOptionClick starts a payment for this option.
        return false;
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onBackPressedCancel(String orderId) {
        // Cancel reports result 0 with no error and shows the result screen.
        finishPayment(payOrder, 0, null);
    }

    @Override
    public void onPayError(String orderId, PayError error) {
        finishPayment(payOrder, 3, error);
    }

    @Override
    public void onPaySuccess(String orderId) {
        // Success and pending are both confirmed by querying the order status before any result is
        // shown.
        checkPaymentStatus();
    }

    @Override
    public void onTranPending(String orderId) {
        checkPaymentStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Without result data the outcome is unknown, so the order status is queried.
            if (data == null) {
                checkPaymentStatus();
                return;
            }
            boolean handled = false;

            // Request code 10120 is answered with PayHandler.sendPendingResult(null). Other codes
            // go to CfResultChecker, and the status query runs only if it does not claim them.
            if (requestCode == 10120) {
                PayHandler.sendPendingResult(null);
                handled = true;
            }

            if (!handled && CfResultChecker.handleActivityResult(requestCode, data)) {
                handled = true;
            }

            if (!handled) {
                checkPaymentStatus();
            }
        } catch (Exception e) {
            // Any failure while handling still falls back to a status query.
            PayHandler.logException(e);
            checkPaymentStatus();
        }
    }

    @Override
    public void onOptionClick(int index, PayOption item) {
        if (item == null) {
            return;
        }

        // Taps that PayHandler.isRapidClick rejects are dropped, so a quick double tap cannot
        // create two orders.
        if (PayHandler.isRapidClick()) {
            return;
        }

        if (handlePaymentOption(item.getOption(), item)) {
            // 已处理跳转事件
        } else {
            // 未处理跳转事件，生成下单数据并开始支付
            startPayment(item);
        }
    }

    /**
     * Creates the server order for the chosen option's menu id, then routes the response: a "link"
     * pay type opens the returned URL in a web view, otherwise the option string picks the
     * channel. Network failures finish with result 3 and PayError code 1, HTTP errors with code 5,
     * and exceptions while parsing or launching with code 7.
     */
    public final void startPayment(final PayOption option) {

        loadingView.setVisibility(View.VISIBLE);

        // The menu id stored on the order is what finishPayment later uses to look up the result
        // title.
        payOrder.setMenuId(option.getId());
        PaymentManager.createOrder(payOrder, new NetworkCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finishPayment(payOrder, 3, new PayError(1, e.getMessage()));
                PaymentManager.dismissLoading();
            }

            @Override
            public void onHttpError(long httpCode, String msg) {
                PaymentManager.dismissLoading();
                finishPayment(payOrder, 3, new PayError(5, msg));
            }

            @Override
            public void onSuccess(String body) {
                try {
                    Gson gson = new Gson();
                    PayOrderResp resp = gson.fromJson(body, PayOrderResp.class);
                    // A null response, for example from an empty body, launches nothing; loading
                    // is still dismissed below.
                    if (resp != null) {
                        // orderId is kept for checkPaymentStatus. The merchant's name, product
                        // info and email, plus the option's code, are copied onto the response
                        // before a channel receives it.
                        orderId = resp.getOrderId();
                        resp.setName(payOrder.getName());
                        resp.setProductInfo(payOrder.getProductInfo());
                        resp.setEmail(payOrder.getEmail());
                        resp.setCode(option.getCode());

                        if ("link".equals(resp.getPayType())) {
                            // 通过跳转链接进行支付
                            PayHandler.startWebViewActivity(BelnoZaOptionActivity.this,
                                    resp.getUrl(), getString(R.string.pay_complete_title, option.getName()),
                                    "get", "");
                        } else {
                            // 拉起相应渠道app支付
                            String pay = option.getOption();
                            // The option string selects the channel; paypal and any unmatched
                            // value open resp.getUrl() in a web view titled with the option name.
                            switch (pay) {
                                case "wallet": {
                                    PayHandler.payWallet(BelnoZaOptionActivity.this, resp);
                                    break;
                                }
                                case "upi_intent": {
                                    resp.setPackageName(option.getPackageName());
                                    PayHandler.startPayment(BelnoZaOptionActivity.this, resp);
                                    break;
                                }
                                case "card": {
                                    PayHandler.payCard(BelnoZaOptionActivity.this, resp, option.getCardData());
                                    break;
                                }
                                case "nb": {
                                    PayHandler.payNetBanking(BelnoZaOptionActivity.this, resp);
                                    break;
                                }
                                case "googlepay": {
                                    PayHandler.startCashfreeDirect(BelnoZaOptionActivity.this, resp);
                                    break;
                                }
                                case "razorpay":
                                    // This channel is posted to PayHandler's main handler instead
                                    // of being started inside the network callback.
                                    PayHandler.getMainHandler().post(new RazorpayRunnable(BelnoZaOptionActivity.this, resp));
                                    break;
                                case "phonepe":
                                    PayHandler.startCashfreeSdk(BelnoZaOptionActivity.this, resp);
                                    break;
                                case "amazonpay":
                                    PayHandler.startCashfreePayment(BelnoZaOptionActivity.this, resp);
                                    break;
                                case "paytm":
                                    PayHandler.payPaytm(BelnoZaOptionActivity.this, resp);
                                    break;
                                case "payu":
                                    PayHandler.payPayU(BelnoZaOptionActivity.this, resp);
                                    break;
                                case "paypal":
                                    PayHandler.startWebViewActivity(BelnoZaOptionActivity.this, resp.getUrl(),
                                            getString(R.string.pay_complete_title, option.getName()), "get", "");
                                    break;
                                default: {
                                    PayHandler.startWebViewActivity(BelnoZaOptionActivity.this, resp.getUrl(),
                                            getString(R.string.pay_complete_title, option.getName()), "get", "");
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    PayHandler.logException(e);
                    finishPayment(payOrder, 3, new PayError(7, e.getMessage()));
                }
                // Runs after both the normal path and the exception path.
                PaymentManager.dismissLoading();
            }
        });
    }

    /**
     * 切换至card列表界面
     */
    public final void showCardOptions() {

        // Builds the card list: an ADD CARD entry first, then one entry per saved card from
        // CardStore. Every entry carries the card menu id and option "card", so tapping any of
        // them opens the entry form through handlePaymentOption.
        paymentState = STATE_HOME;
        titleView.setText(getString(R.string.title_payment_options));

        resultView.setVisibility(View.GONE);
        optionContainer.setVisibility(View.VISIBLE);
        cardDetailView.setVisibility(View.GONE);

        cardOptions.clear();
        int cardMenuId = PaymentManager.getMenuId("card");
        List<PayOption> items = new ArrayList<>();
        PayOption addCard = new PayOption();
        addCard.setId(cardMenuId);
        addCard.setOption("card");
        addCard.setName("ADD CARD");
        addCard.setImgRes(R.drawable.belnoza_ic_pay_native_add_card);
        items.add(addCard);
        List<Card> savedCards = CardStore.getCards();
        if (savedCards != null) {
            for (Card card : savedCards) {
                PayOption cardOption = new PayOption();
                cardOption.setId(cardMenuId);
                cardOption.setOption("card");
                // 卡号每4位用"-"分隔
                StringBuilder builder = new StringBuilder();
                // Inserts a dash after every fourth digit except the last one. For example,
                // 1234567812345678 becomes 1234-5678-1234-5678 and 12345 becomes 1234-5; a null
                // card number gives an empty name.
                for (int i = 0; card.getCardNumber() != null && i < card.getCardNumber().length(); i++) {
                    builder.append(card.getCardNumber().charAt(i));
                    if (i % 4 == 3 && i != card.getCardNumber().length() - 1) {
                        builder.append("-");
                    }
                }
                cardOption.setName(builder.toString());
                cardOption.setImgRes(R.drawable.belnoza_ic_pay_native_card);
                // The saved card is attached so that the form opened for this entry receives it
                // through setData.
                cardOption.setCardData(card);
                items.add(cardOption);
            }
        }
        cardOptions.addAll(items);
        optionAdapter.setData(cardOptions);
        PayHandler.hideKeyboard(this);
    }

    /**
     * Does nothing once the activity is destroyed. Otherwise it stores a PayResult in
     * PayHandler.payResult, which also makes later checkPaymentStatus calls return early, and
     * switches to the result screen.
     */
    public final void finishPayment(BelnoZaOrder order, int result, PayError error) {
        if (isDestroyed()) {
            return;
        }
        if (optionDialog != null) {
            optionDialog.dismiss();
        }
        paymentState = STATE_RESULT;
        PayHandler.payResult = new PayResult(result, order.getOrderId(), error);
        // The title is the name of the top-level option whose own id, or one of whose children's
        // ids, equals the order's menu id. For example, a child with id 7 under a parent named
        // Wallets gives Wallets; with no match the title is formatted with an empty name.
        int menuId = order.getMenuId();
        String title = "";
        try {
            for (PayOption item : payOptions) {
                boolean gotIt = false;
                if (item.getId() == menuId) {
                    gotIt = true;
                    title = item.getName();
                } else if (item.getChildList() != null) {
                    for (PayOption child : item.getChildList()) {
                        if (child.getId() == menuId) {
                            gotIt = true;
                            title = item.getName();
                            break;
                        }
                    }
                }
                if (gotIt) {
                    break;
                }
            }
        } catch (Exception e) {
            PayHandler.logException(e);
        }
        titleView.setText(getString(R.string.pay_complete_title, title));

        resultView.setVisibility(View.VISIBLE);
        optionContainer.setVisibility(View.GONE);
        cardDetailView.setVisibility(View.GONE);

        resultView.setData(order, result);
        PayHandler.hideKeyboard(this);
        // 支付完成，清除安全屏障
        Window window = getWindow();
        // The secure flag set in onCreate is lifted once the result is shown.
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    @Override
    public void onCfPayResult(String json) {
        // Passes the Cashfree result JSON to PaymentManager, then takes the back path to the card
        // list or home list; on the result screen that path does nothing.
        PaymentManager.onCfResult(json);
        handlePaymentOption(null, null);
    }

    public final void checkPaymentStatus() {
        // Skips the query once a result exists. Status 1 finishes with result 1, status 2 with
        // result 3 and PayError code 4, and network or HTTP failures with result 2. Any other
        // status schedules one more check after 5000 ms the first time; the next undecided
        // response ends with result 2.
        if (payOrder != null) {
            if (PayHandler.payResult != null) {
                return;
            }
            if (optionDialog == null) {
                optionDialog = new LoadingDialog(this);
                optionDialog.message = getString(R.string.title_checking_result);
            }
            optionDialog.show();
            PaymentManager.queryOrderStatus(orderId, new NetworkCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    finishPayment(payOrder, 2, null);
                }

                @Override
                public void onHttpError(long httpCode, String msg) {
                    finishPayment(payOrder, 2, null);
                }

                @Override
                public void onSuccess(String body) {
                    try {
                        checkCount++;
                        Gson gson = new Gson();
                        OrderStatus statusBean = gson.fromJson(body, OrderStatus.class);
                        if (statusBean != null) {
                            if (statusBean.getStatus() == 1L) {
                                finishPayment(payOrder, 1, null);
                            } else if (statusBean.getStatus() == 2L) {
                                finishPayment(payOrder, 3, new PayError(4, statusBean.getMessage()));
                            } else {
                                if (checkCount > 1) {
                                    finishPayment(payOrder, 2, null);
                                } else {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            retryStatusCheck(BelnoZaOptionActivity.this);
                                        }
                                    }, 5000);
                                }
                            }
                        }
                    } catch (Exception e) {
                        PayHandler.logException(e);
                        finishPayment(payOrder, 2, null);
                    }
                }
            });
        } else {
            // With no order to check, the activity simply closes.
            finish();
        }
    }

    /**
     * Static entry point used by the delayed retry to run checkPaymentStatus again on the given
     * activity.
     */
    public static void retryStatusCheck(BelnoZaOptionActivity activity) {
        activity.checkPaymentStatus();
    }


    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        // Razorpay checkout callbacks are forwarded unchanged to RzpPay.
        RzpPay.onPaymentSuccess(razorpayPaymentId);
    }

    @Override
    public void onPaymentError(int code, String response) {
        RzpPay.onPaymentError(code, response);
    }

    @Override
    public void onCardConfirm(PayOption option) {
        // Dismisses and replaces any shared loading dialog in PaymentManager before the card is
        // stored and the payment starts.
        LoadingDialog dialog = PaymentManager.loadingDialog;
        if (dialog != null) {
            dialog.dismiss();
            PaymentManager.loadingDialog = null;
        }
        dialog = new LoadingDialog(this);
        PaymentManager.loadingDialog = dialog;
        dialog.show();

        // 将这个新添加的card存到本地SP中
        Card card = option.getCardData();
        if (card != null) {
            try {
                List<Card> cards = CardStore.getCards();
                if (cards == null) {
                    cards = new ArrayList<>();
                }
                // 移除重复或空数据的card
                Iterator<Card> iterator = cards.iterator();
                // Drops entries that are null, have an empty number, or repeat the new card's
                // number, then puts the new card first. For example, stored [A, B] and confirming
                // B gives [B, A].
                while (iterator.hasNext()) {
                    Card item = iterator.next();
                    if (item != null && !TextUtils.isEmpty(item.getCardNumber())) {
                        if (item.getCardNumber().equals(card.getCardNumber())) {
                            iterator.remove();
                        }
                    } else {
                        iterator.remove();
                    }
                }
                // 添加的card放到第一位
                cards.add(0, card);

                Gson gson = new Gson();
                String json = gson.toJson(cards);

                // The whole list is rewritten as Gson JSON under the dog_cards key; apply() writes
                // asynchronously, and a failure is only logged, so the payment still starts.
                CardStore.preferences.edit().putString("dog_cards", json).apply();
            } catch (Exception e) {
                PayHandler.logException(e);
            }
        }

        // 支付常规流程
        startPayment(option);
    }
}
