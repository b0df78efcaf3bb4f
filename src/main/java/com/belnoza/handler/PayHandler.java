/*
 * Starts payments through several gateways from a PayOrderResp and routes their outcomes back to
 * the app. Start methods build gateway parameters and launch a gateway SDK, an external UPI app or
 * an in-app web page. A launch that throws becomes a code-3 result carrying PayError code 7.
 * Outcomes flow through sendInnerPayResult to InnerResultTask and through dispatchFinalResult to
 * FinalResultTask, both posted on one lazily created main-looper Handler. The static listeners,
 * payResult and that handler are shared session state that reset() clears. AES-GCM and RSA helpers
 * decrypt server payloads.
 */
package com.belnoza.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cashfree.pg.a_2;
import com.belnoza.BelnoZaResultListener;
import com.belnoza.BelnoZaWebViewActivity;
import com.belnoza.model.Card;
import com.belnoza.model.PayError;
import com.belnoza.model.PayOrderResp;
import com.belnoza.model.PayResult;
import com.belnoza.payu.PayUCheckoutResultListener;
import com.belnoza.payu.PayUUpiResultCallback;
import com.belnoza.payu.PayUUpiSetup;
import com.belnoza.ptm.PaytmResultCallback;
import com.brpoker.star.R;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.TransactionManager;
import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.PayUCheckoutPro;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.paymentparamhelper.PaymentParams;
import com.payu.paymentparamhelper.PaymentPostParams;
import com.payu.paymentparamhelper.PostData;
import com.payu.upisdk.Upi;
import com.payu.upisdk.bean.UpiConfig;
import com.payu.upisdk.generatepostdata.PaymentParamsUpiSdk;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 支付请求处理
 */
public class PayHandler {

    /**
     * Time in ms of the last accepted click. isRapidClick moves it only when it accepts a click.
     */
    public static long lastClickTime;

    // 最终的支付结果
    public static PayResult payResult;
    // 对外的支付结果回调
    public static BelnoZaResultListener resultListener;
    // 内部的支付结果回调
    public static BelnoZaResultListener innerResultListener;
    // 主线程 Handler
    public static Handler mainHandler;

    /**
     * Cancel, pending and success wrappers send codes 0, 2 and 1 with no error object.
     */
    public static void sendCancelResult(String orderId) {
        sendInnerPayResult(0, orderId, null);
    }

    public static void sendPendingResult(String orderId) {
        sendInnerPayResult(2, orderId, null);
    }

    public static void sendSuccessResult(String orderId) {
        sendInnerPayResult(1, orderId, null);
    }

    /**
     * 最后的支付结果回调。
     */
    public static void dispatchFinalResult() {
        // Without an external listener nothing is posted, so the reset that FinalResultTask
        // performs does not happen through this path.
        if (resultListener != null) {
            getMainHandler().post(new FinalResultTask());
        }
    }

    /**
     * 支付结果
     *
     * @param code    支付结果码：0 取消，1 成功，2 处理中，3 失败。
     * @param orderId 订单ID
     * @param error   支付错误信息
     */
    public static void sendInnerPayResult(int code, String orderId, PayError error) {
        // Posting to the main looper lets gateway callbacks that arrive on any thread reach the
        // listener on the UI thread. With no inner listener the result is dropped.
        if (innerResultListener != null) {
            getMainHandler().post(new InnerResultTask(code, orderId, error));
        }
    }

    /**
     * Handler
     */
    public static Handler getMainHandler() {
        // Created on first use. reset() nulls the field, so the next call builds a fresh Handler.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * 处理支付请求
     *
     * @param payResp  支付请求参数
     */
    public static void startPayment(final Activity context, PayOrderResp payResp) {
        // Null input returns silently and sends no result, so no listener is called.
        if (payResp == null || context == null) {
            return;
        }
        // Picks the launch path by channel string. An unknown channel does nothing, and so does a
        // paytm order without both a URL and a package.
        switch (payResp.getPayChannel()) {
            case "payu":
                try {
                    // UPI intent flow. surl and furl both get the same callback, so success and
                    // failure go to one server URL.
                    PaymentParams paymentParams = new PaymentParamsUpiSdk();
                    paymentParams.setKey(payResp.getAppId());
                    paymentParams.setProductInfo(payResp.getProductInfo());
                    paymentParams.setFirstName(payResp.getName());
                    paymentParams.setEmail(payResp.getEmail());
                    paymentParams.setTxnId(payResp.getOrderId());
                    paymentParams.setAmount(String.valueOf(payResp.getAmount()));
                    paymentParams.setSurl(payResp.getCallback());
                    paymentParams.setFurl(payResp.getCallback());
                    paymentParams.setUdf1("");
                    paymentParams.setUdf2("");
                    paymentParams.setUdf3("");
                    paymentParams.setUdf4("");
                    paymentParams.setUdf5("");
                    // 手机号只取后10位
                    paymentParams.setPhone(payResp.getPhone().length() > 10
                            ? payResp.getPhone().substring(payResp.getPhone().length() - 10) : payResp.getPhone());
                    // The hash comes precomputed in the order response; nothing here derives it.
                    paymentParams.setHash(payResp.getHash());
                    paymentParams.setBankCode("INTENT");
                    PostData postData = new PaymentPostParams(paymentParams, "INTENT").getPaymentPostParams();
                    new PayUUpiSetup();
                    PayUUpiResultCallback upiCallback = new PayUUpiResultCallback();
                    UpiConfig config = new UpiConfig();
                    config.setMerchantKey(payResp.getAppId());
                    config.setPayuPostData(postData.getResult());
                    config.setPackageNameForSpecificApp(payResp.getPackageName());
                    Upi.getInstance().makePayment(upiCallback, context, config);
                } catch (Exception e) {
                    logException(e);
                    // Like every failure path in this class, it sends a null order id, because the
                    // order id is not passed here.
                    sendInnerPayResult(3, null, new PayError(7, e.getMessage()));
                }
                break;
            case "cashfree":
                startCashfreeUpi(context, payResp);
                break;
            case "paytm": {
                String url = payResp.getUpiUrl();
                String packageName = payResp.getPackageName();
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(packageName)) {
                    try {
                        // The URI is handed to one specific app. Request code 10120 is the same
                        // one payPaytm uses, so both results return to the activity under that
                        // code.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.setData(Uri.parse(url));
                        intent.setPackage(packageName);
                        // If the named package cannot handle the intent, startActivityForResult
                        // throws ActivityNotFoundException, and the catch turns that into a code-3
                        // error.
                        context.startActivityForResult(intent, 10120);
                    } catch (Exception e) {
                        logException(e);
                        sendInnerPayResult(3, null, new PayError(7, e.getMessage()));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 钱包支付
     * @param payResp 支付的数据模型
     */
    public static void payWallet(final Activity context, PayOrderResp payResp) {
        // Wallet, card, net banking and UPI build the same base map: appId from getMid, the order
        // fields, INR and the notify URL. They differ only in paymentOption and extras. The two
        // colors are passed as #aarrggbb strings from toArgbHex.
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("appId", payResp.getMid());
            map.put("orderId", payResp.getOrderId());
            map.put("orderAmount", String.valueOf(payResp.getAmount()));
            map.put("customerPhone", payResp.getPhone());        //Your customer phone number for particular order
            map.put("customerEmail", payResp.getEmail());  //Your customer email id for particular order
            map.put("notifyUrl", payResp.getCallback());
            map.put("orderCurrency", "INR");
            map.put("paymentOption", "wallet");
            // The numeric code from the order is sent as its decimal string.
            map.put("paymentCode", String.valueOf(payResp.getCode()));
            a_2.e()
                    .b(
                            context,
                            map,
                            payResp.getTxnToken(),
                            "PROD",
                            toArgbHex(R.color.dog_pay_colorPrimary, context),
                            toArgbHex(R.color.color_white, context),
                            true);
        }  catch (Exception e) {
            logException(e);
            sendInnerPayResult(3, null, new PayError(7, e.getMessage()));
        }
    }

    /**
     * 信用卡支付
     * @param payResp 支付的数据模型
     */
    public static void payCard(final Activity context, PayOrderResp payResp, Card card) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("appId", payResp.getMid());
            map.put("orderId", payResp.getOrderId());
            map.put("orderAmount", String.valueOf(payResp.getAmount()));
            map.put("customerPhone", payResp.getPhone());        //Your customer phone number for particular order
            map.put("customerEmail", payResp.getEmail());  //Your customer email id for particular order
            map.put("notifyUrl", payResp.getCallback());
            map.put("orderCurrency", "INR");

            map.put("paymentOption", "card"); //pass this param for payment option

            // Card details go from Card straight into the map. A null card throws
            // NullPointerException, which is reported as a code-3 error.
            map.put("card_number", card.getCardNumber());   //cardNumber
            map.put("card_expiryMonth", card.getCardMM());  //card expiry month
            map.put("card_expiryYear", card.getCardYYYY());   //card expiry YEAR
            map.put("card_holder", card.getCardHolder());     //card holder name
            map.put("card_cvv", card.getCardCVV());
            a_2.e().b(
                    context,
                    map,
                    payResp.getTxnToken(),
                    "PROD",
                    toArgbHex(R.color.dog_pay_colorPrimary, context),
                    toArgbHex(R.color.color_white, context),
                    true);
        }  catch (Exception e) {
            logException(e);
            sendInnerPayResult(3, null, new PayError(7, e.getMessage()));
        }
    }

    /**
     * Each channel becomes two lowercase hex digits, alpha first. For example, opaque red
     * 0xFFFF0000 gives #ffff0000 and half-transparent 0x80FF0000 gives #80ff0000.
     */
    public static String toArgbHex(int resId, Context context) {
        int colorInt = context.getResources().getColor(resId);
        String alpha = String.format("%02x", Color.alpha(colorInt));
        String red = String.format("%02x", Color.red(colorInt));
        String green = String.format("%02x", Color.green(colorInt));
        String blue = String.format("%02x", Color.blue(colorInt));
        return "#" + alpha + red + green + blue;
    }

    /**
     * 网络银行支付
     * @param payResp 支付的数据模型
     */
    public static void payNetBanking(final Activity context, PayOrderResp payResp) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("appId", payResp.getMid());
            map.put("orderId", payResp.getOrderId());
            map.put("orderAmount", String.valueOf(payResp.getAmount()));
            map.put("customerPhone", payResp.getPhone());        //Your customer phone number for particular order
            map.put("customerEmail", payResp.getEmail());  //Your customer email id for particular order
            map.put("notifyUrl", payResp.getCallback());
            map.put("orderCurrency", "INR");

            map.put("paymentOption", "nb");
            map.put("paymentCode", String.valueOf(payResp.getCode()));
            a_2.e().b(
                    context,
                    map,
                    payResp.getTxnToken(),
                    "PROD",
                    toArgbHex(R.color.dog_pay_colorPrimary, context),
                    toArgbHex(R.color.color_white, context),
                    true);
        }  catch (Exception e) {
            logException(e);
            sendInnerPayResult(3, null, new PayError(7, e.getMessage()));
        }
    }

    /**
     * UPI支付
     * @param payResp 支付的数据模型
     */
    public static void payUpi(final Activity context, PayOrderResp payResp) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("appId", payResp.getMid());
            map.put("orderId", payResp.getOrderId());
            map.put("orderAmount", String.valueOf(payResp.getAmount()));
            map.put("customerPhone", payResp.getPhone());        //Your customer phone number for particular order
            map.put("customerEmail", payResp.getEmail());  //Your customer email id for particular order
            map.put("notifyUrl", payResp.getCallback());
            map.put("orderCurrency", "INR");

            // Unlike wallet and net banking, no paymentCode is added for UPI.
            map.put("paymentOption", "upi"); //pass this param for payment option
            a_2.e().b(
                    context,
                    map,
                    payResp.getTxnToken(),
                    "PROD",
                    toArgbHex(R.color.dog_pay_colorPrimary, context),
                    toArgbHex(R.color.color_white, context),
                    true);
        }  catch (Exception e) {
            logException(e);
            sendInnerPayResult(3, null, new PayError(7, e.getMessage()));
        }
    }

    /**
     * PayU CheckoutPro 支付
     */
    public static void payPayU(Activity context, PayOrderResp resp) {
        // udf1–udf5 are sent as empty strings, the same as in the UPI intent flow.
        try {
            PayUCheckoutProConfig config = new PayUCheckoutProConfig();
            HashMap<String, Object> map = new HashMap<>();
            map.put("udf1", "");
            map.put("udf2", "");
            map.put("udf3", "");
            map.put("udf4", "");
            map.put("udf5", "");
            PayUPaymentParams.Builder builder = new PayUPaymentParams.Builder();
            // 手机号只取后10位
            String phone = resp.getPhone().length() > 10 ? resp.getPhone().substring(resp.getPhone().length() - 10)
                    : resp.getPhone();
            // The same ten-digit phone rule as the intent flow is applied before building.
            builder.setAmount(String.valueOf(resp.getAmount())).setIsProduction(true)
                    .setProductInfo(resp.getProductInfo()).setKey(resp.getAppId()).setPhone(phone)
                    .setTransactionId(resp.getOrderId()).setFirstName(resp.getName()).setEmail(resp.getEmail())
                    .setSurl(resp.getCallback()).setFurl(resp.getCallback())
                    .setUserCredential(resp.getAppId() + ":" + resp.getEmail()).setAdditionalParams(map);
            // The outcome arrives through PayUCheckoutResultListener, which receives the whole
            // order response.
            PayUCheckoutPro.open(context, builder.build(), config, new PayUCheckoutResultListener(resp));
        } catch (Exception e) {
            logException(e);
            sendInnerPayResult(3, null, new PayError(7, e.getMessage()));
        }
    }


    /**
     * Paytm SDK 支付，无法打开时改用网页支付。
     */
    public static void payPaytm(Activity context, PayOrderResp resp) {
        if (resp == null || context == null) {
            return;
        }
        try {
            PaytmOrder payOrder = new PaytmOrder(resp.getOrderId(), resp.getMid(), resp.getTxnToken(), String.valueOf(resp.getAmount()), resp.getCallback());
            TransactionManager transactionManager = new TransactionManager(payOrder, new PaytmResultCallback());
            // When the transaction cannot start an activity, the ActivityNotFoundException branch
            // below falls back to the hosted payment page instead of reporting an error.
            transactionManager.startTransaction(context, 10120);
        } catch (ActivityNotFoundException e) {
            String mid = resp.getMid();
            String txnToken = resp.getTxnToken();
            String orderId = resp.getOrderId();
            // The page carries mid and orderId in its query. The same values, plus txnToken, are
            // posted as the form body. The values are concatenated without URL encoding.
            String url = "https://securegw.paytm.in/theia/api/v1/showPaymentPage?mid=" + resp.getMid() + "&orderId=" + resp.getOrderId();
            String params = "mid=" + mid + "&txnToken=" + txnToken + "&orderId=" + orderId;
            // The web page result comes back under request code 10121, set in
            // startWebViewActivity.
            startWebViewActivity(context, url, "Add Cash", "post", params);
        } catch (Exception e) {
            PayHandler.logException(e);
            sendInnerPayResult(3, null, new PayError(7, e.getMessage()));
        }
    }

    /**
     * 直接认证
     */
    public static void startCashfreeDirect(Activity context, PayOrderResp payResp) {
        try {
            // Same base map as the other flows, but with no paymentOption and no color arguments.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("appId", payResp.getMid());
            map.put("orderId", payResp.getOrderId());
            map.put("orderAmount", String.valueOf(payResp.getAmount()));
            map.put("customerPhone", payResp.getPhone());        //Your customer phone number for particular order
            map.put("customerEmail", payResp.getEmail());  //Your customer email id for particular order
            map.put("notifyUrl", payResp.getCallback());
            map.put("orderCurrency", "INR");
            a_2.e().h(
                    context,
                    map,
                    payResp.getTxnToken(),
                    "PROD");
        }  catch (Exception e) {
            logException(e);
            sendInnerPayResult(3, null, new PayError(7, e.getMessage()));
        }
    }

    /**
     * Cashfree SDK
     */
    public static void startCashfreeSdk(Activity context, PayOrderResp payResp) {
        try {
            // The map matches startCashfreeDirect's; only the call made on the shared instance
            // differs.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("appId", payResp.getMid());
            map.put("orderId", payResp.getOrderId());
            map.put("orderAmount", String.valueOf(payResp.getAmount()));
            map.put("customerPhone", payResp.getPhone());        //Your customer phone number for particular order
            map.put("customerEmail", payResp.getEmail());  //Your customer email id for particular order
            map.put("notifyUrl", payResp.getCallback());
            map.put("orderCurrency", "INR");
            a_2.e().d(context, map, payResp.getTxnToken(), "PROD");
        }  catch (Exception e) {
            logException(e);
            sendInnerPayResult(3, null, new PayError(7, e.getMessage()));
        }
    }

    /**
     * Cashfree 支付
     */
    public static void startCashfreePayment(Activity context, PayOrderResp payResp) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("appId", payResp.getMid());
            map.put("orderId", payResp.getOrderId());
            map.put("orderAmount", String.valueOf(payResp.getAmount()));
            map.put("customerPhone", payResp.getPhone());        //Your customer phone number for particular order
            map.put("customerEmail", payResp.getEmail());  //Your customer email id for particular order
            map.put("notifyUrl", payResp.getCallback());
            map.put("orderCurrency", "INR");
            a_2.e().a(context, map, payResp.getTxnToken(), "PROD");
        }  catch (Exception e) {
            logException(e);
            sendInnerPayResult(3, null, new PayError(7, e.getMessage()));
        }
    }

    private static void startCashfreeUpi(Activity context, PayOrderResp payResp) {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("appId", payResp.getMid());
            map.put("orderId", payResp.getOrderId());
            map.put("orderAmount", String.valueOf(payResp.getAmount()));
            map.put("customerPhone", payResp.getPhone());        //Your customer phone number for particular order
            map.put("customerEmail", payResp.getEmail());  //Your customer email id for particular order
            map.put("notifyUrl", payResp.getCallback());
            map.put("orderCurrency", "INR");
            // The package name is passed on the shared instance before the launch call that
            // follows.
            a_2.e().i(payResp.getPackageName());
            a_2.e().n(
                    context,
                    map,
                    payResp.getTxnToken(),
                    "PROD");
        }  catch (Exception e) {
            logException(e);
            sendInnerPayResult(3, null, new PayError(7, e.getMessage()));
        }
    }

    /**
     * 打开网页支付页面。
     *
     * @param url    页面地址
     * @param title  标题
     * @param method 请求方式
     * @param params 请求参数
     */
    public static void startWebViewActivity(
            Activity context,
            String url,
            String title,
            String method,
            String params) {
        // The web page gets all its inputs as string extras. Request code 10121 keeps this result
        // apart from the 10120 UPI and SDK launches.
        Intent intent = new Intent(context, BelnoZaWebViewActivity.class);
        intent.putExtra("key_method", method);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        intent.putExtra("key_params", params);
        context.startActivityForResult(intent, 10121);
    }

    /**
     * 支付回调处理后，释放所有相关资源。
     */
    public static void reset() {
        try {
            // Listeners are cleared first, so a callback arriving later finds null and is ignored.
            resultListener = null;
            innerResultListener = null;
            payResult = null;
            // PaymentManager's gateway callbacks are released. payuCallback is also nulled here;
            // cashfreeCallback is only released.
            PaymentManager.clearAll();
            PaymentManager.releaseCallback(PaymentManager.cashfreeCallback);
            PaymentManager.releaseCallback(PaymentManager.payuCallback);
            PaymentManager.payuCallback = null;
            Handler handler = mainHandler;
            if (handler != null) {
                // Drops every runnable still queued on this handler, including result tasks not
                // yet run. Nulling the field makes getMainHandler build a new one.
                handler.removeCallbacksAndMessages(null);
                mainHandler = null;
            }
        } catch (Exception e) {
            PayHandler.logException(e);
        }
    }

    public static void hideKeyboard(Activity activity) {
        // peekDecorView returns null when the window has no view yet; then nothing is hidden.
        View view = activity.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getApplicationContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isRapidClick() {
        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - lastClickTime;
        // A click within 300 ms of the last accepted one is rejected and does not move
        // lastClickTime. Taps at 0, 200 and 400 ms give accept, reject (200 < 300), accept (400 ≥
        // 300).
        if (elapsedTime < 300) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public static void logException(Throwable e) {
        // Logs at warning level with the full stack trace, under tag BelnoZaSDK.
        Log.w("BelnoZaSDK", Log.getStackTraceString(e));
    }

    public static void logError(String msg) {
        Log.e("BelnoZaSDK", msg);
    }

    /**
     * Like toArgbHex but drops alpha, so 0x80FF0000 becomes #ff0000.
     */
    public static String toRgbHex(int resId, Context context) {
        int colorInt = context.getResources().getColor(resId);
        int red = Color.red(colorInt);
        int green = Color.green(colorInt);
        int blue = Color.blue(colorInt);
        String redHex = String.format("%02x", red);
        String greenHex = String.format("%02x", green);
        String blueHex = String.format("%02x", blue);
        return "#" + redHex + greenHex + blueHex;
    }

    /**
     * 对字符串进行AES/GCM/NoPadding算法加密
     *
     * @param text 加密内容
     * @param key  密钥
     * @return 加密数据
     */
    public static String aesEncrypt(String text, String key) {
        // Only the first 32 characters form the key. This runs before the try, so a shorter key
        // throws StringIndexOutOfBoundsException to the caller instead of returning an empty
        // string.
        String clave = key.substring(0, 32);
        try {
            // getBytes uses the platform default charset. 32 ASCII characters give a 32-byte
            // AES-256 key, while multibyte characters change the length.
            byte[] claveEncriptacion = clave.getBytes();
            // A fresh random 12-byte IV per call is stored in front of the output, so aesDecrypt
            // can recover it.
            byte[] iv = new byte[12];
            SecureRandom random = new SecureRandom();
            random.nextBytes(iv);
            SecretKeySpec secretKeySpec = new SecretKeySpec(claveEncriptacion, "AES");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            GCMParameterSpec parameterSpec = new GCMParameterSpec(128, iv);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, parameterSpec);
            byte[] cipherText = cipher.doFinal(text.getBytes("UTF-8"));
            // The output layout is IV (12 bytes), then ciphertext, then the 16-byte GCM tag that
            // doFinal appends. For example, 5 bytes of text give 12 + 5 + 16 = 33 bytes, which is
            // 44 Base64 characters with no line breaks.
            byte[] cipherTextWithIv = new byte[12 + cipherText.length];
            System.arraycopy(iv, 0, cipherTextWithIv, 0, 12);
            System.arraycopy(cipherText, 0, cipherTextWithIv, 12, cipherText.length);
            return Base64.encodeToString(cipherTextWithIv, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures inside the try return an empty string, not null.
            return "";
        }
    }

    /**
     * 对字符串进行AES/GCM/NoPadding算法解密
     *
     * @param cipherTextWithIV 加密数据
     * @param clave            密钥
     * @return 解密内容
     */
    public static String aesDecrypt(String cipherTextWithIV, String clave) {
        // Same 32-character key rule as aesEncrypt. A shorter key throws before the try.
        String cl = clave.substring(0, 32);
        try {
            byte[] claveEncriptacion = cl.getBytes();
            SecretKeySpec secretKeySpec = new SecretKeySpec(claveEncriptacion, "AES");
            byte[] cipherTextWithIvBytes = Base64.decode(cipherTextWithIV, Base64.DEFAULT);
            // The first 12 bytes are the IV. The rest, ciphertext plus tag, is decrypted, and a
            // tag mismatch throws inside the try, which returns an empty string.
            byte[] iv = Arrays.copyOfRange(cipherTextWithIvBytes, 0, 12);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            GCMParameterSpec parameterSpec = new GCMParameterSpec(128, iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, parameterSpec);
            byte[] cipherBytes = cipher.doFinal(cipherTextWithIvBytes, 12, cipherTextWithIvBytes.length - 12);
            return new String(cipherBytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    /**
     * 解密响应数据
     *
     * @param data    待解密数据
     * @param hashKey AES内容
     * @return 解密后的数据
     */
    public static String decryptPayload(String data, String hashKey) {
        try {
            // 二进制加密数据
            byte[] encryptedDataBytes = Base64.decode(data, Base64.DEFAULT);
            // 二进制公钥
            byte[] publicKeyBytes =
                    Base64.decode( "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCY7OhhAVi14qsfsN+VKKvoi8U5mxhKFlaDwTGkXSB5m3s34u0n0hrBHoS4NjWQMJzJBHw7KVX5ccaA7TFJyxtJWhtGyXd/uZ3dacguLMAmrS+xUMxTKq4gSAqQWnlDVhRwkYulQ6LGJbMblPKK0Hx9S+nPEw4Np93tRR+N2FqKGQIDAQAB", Base64.DEFAULT);
            // 根据指定公钥二进制数据，生成 X509EncodedKeySpec 对象
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
            // 将 X509EncodedKeySpec 转为 PublicKey 对象
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec);
            // The cipher is initialised to decrypt with the embedded public key, so it can only
            // recover data encrypted with the matching private key.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            // 加密内容长度
            int inputLen = encryptedDataBytes.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段解密
            while (inputLen - offSet > 0) {
                // Input is decrypted in separate 128-byte blocks, and the outputs are
                // concatenated. For example, 256 bytes give two blocks, at offsets 0 and 128.
                if (inputLen - offSet > 128) {
                    cache = cipher.doFinal(encryptedDataBytes, offSet, 128);
                } else {
                    cache = cipher.doFinal(encryptedDataBytes, offSet, inputLen - offSet);
                }
                out.write(cache);
                i++;
                // The offset comes from the block count times 128, which equals adding 128 each
                // pass.
                offSet = i * 128;
            }
            byte[] dataDecBytes = out.toByteArray();
            out.close();
            // Decoded with the platform default charset.
            String realDataDec = new String(dataDecBytes);
            // The RSA output is used as the AES key and hashKey as the Base64 IV-plus-ciphertext.
            // If the RSA output is shorter than 32 characters, the substring throws and this
            // method returns null. An AES failure inside aesDecrypt returns an empty string
            // instead.
            return aesDecrypt(hashKey, realDataDec);
        } catch (Exception e) {
            logException(e);
            return null;
        }
    }

}
