/*
 * Reads the saved card list back from SharedPreferences, where it is kept as a JSON array under
 * "dog_cards", and deserializes it with Gson.
 */
package com.belnoza.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belnoza.model.Card;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 本地保存的银行卡（SharedPreferences 中 key 为 "dog_cards" 的 JSON 列表）。
 */
public class CardStore {

    // 由 PaymentManager.init 设置
    public static SharedPreferences preferences;

    /**
     * 读取已保存的卡片，没有时返回 null
     */
    public static List<Card> getCards() {
        // preferences must be set before the first call, or this line throws a
        // NullPointerException.
        String json = preferences.getString("dog_cards", null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<List<Card>>() {
        }.getType());
    }
}
