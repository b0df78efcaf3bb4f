package com.belnoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.belnoza.model.Card;
import com.belnoza.model.PayOption;
import com.belnoza.util.CardStore;
import com.brpoker.star.R;
import com.cashfree.pg.CheckoutStandInActivity;

import org.cocos2dx.javascript.ByPayHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The option screen: sub-lists, saved cards, the card form, UPI apps and the way back. */
@RunWith(RobolectricTestRunner.class)
public class OptionScreenTest extends PayScreens {

    /** Starts a pay from the script with these saved cards and opens the option screen. */
    private BelnoZaOptionActivity open(String savedCards) {
        ByPayHelper.startPay("u1", "o1", "app1", "100", "9876543210", "https://cb", "12", "chips", "sig",
                "Ann", "a@b.c", "");
        // The cards are written after the pay starts but before optionScreen builds the activity,
        // so they are already stored when the screen is created and lists them.
        CardStore.preferences.edit().putString("dog_cards", savedCards).commit();
        return optionScreen().get();
    }

    /**
     * Collects the display names in the adapter's order, so a whole list can be compared in one
     * assertion.
     */
    private static List<String> names(BelnoZaOptionActivity act) {
        List<String> names = new ArrayList<>();
        for (PayOption item : act.optionAdapter.items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void backGoesUpThroughSubListCardsAndUpiApps() {
        ResolveInfo upiApp = new ResolveInfo();
        upiApp.activityInfo = new ActivityInfo();
        upiApp.activityInfo.packageName = "com.upi.app";
        upiApp.activityInfo.name = "com.upi.app.Pay";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), upiApp);
        // Two saved numbers of different lengths: 16 digits shows as four dash-separated groups
        // and 8 digits as two, as the card list assertion expects.
        BelnoZaOptionActivity act = open("[{\"cardNumber\":\"4111111111111111\"},{\"cardNumber\":\"12345678\"}]");

        click(act, "more");
        // The sub-list replaces the top-level rows, and its first row uses view type 1; back
        // restores all 13 top-level rows.
        assertEquals(Arrays.asList("More Options", "Bank Page", "UPI Collect"), names(act));
        assertEquals(1, act.optionAdapter.getItemViewType(0));
        act.onBackPressed();
        assertEquals(13, act.optionAdapter.getItemCount());

        // The UPI list holds exactly the one registered app, and the screen's own back button
        // returns to the top level just as a back press does.
        click(act, "upi_intent");
        assertEquals("com.upi.app", act.optionAdapter.items.get(0).getPackageName());
        assertEquals(1, act.optionAdapter.getItemCount());
        act.backButton.performClick();
        assertEquals(13, act.optionAdapter.getItemCount());

        click(act, "card");
        // ADD CARD heads the card list, followed by the saved cards in stored order.
        List<String> cards = Arrays.asList("ADD CARD", "4111-1111-1111-1111", "1234-5678");
        assertEquals(cards, names(act));
        click(act, "ADD CARD");
        // Opening the form shows the card detail view and retitles the screen; back hides the form
        // and leaves the card list unchanged.
        assertEquals(View.VISIBLE, act.cardDetailView.getVisibility());
        assertEquals("Add New Card", act.titleView.getText().toString());
        act.onBackPressed();
        assertEquals(View.GONE, act.cardDetailView.getVisibility());
        assertEquals(cards, names(act));
        act.onBackPressed();
        assertEquals(13, act.optionAdapter.getItemCount());
        // Three back presses unwind the form, the card list and the top-level list; only the third
        // finishes the activity.
        assertFalse(act.isFinishing());
        act.onBackPressed();
        assertTrue(act.isFinishing());
    }

    @Test
    public void newCardIsSavedFirstAndPaidWith() {
        // The stored list holds an entry with an empty number and an earlier copy of the number
        // about to be added.
        BelnoZaOptionActivity act = open("[{\"cardNumber\":\"5555666677778888\"},{\"cardNumber\":\"\"},"
                + "{\"cardNumber\":\"4111111111111111\"}]");
        click(act, "card");
        click(act, "ADD CARD");
        act.cardDetailView.numberInput.setText("4111111111111111");
        act.cardDetailView.monthInput.setText("12");
        act.cardDetailView.yearInput.setText("2030");
        act.cardDetailView.holderInput.setText("Ann");
        act.cardDetailView.cvvInput.setText("123");
        // Confirming a filled form with expiry 12/2030, holder and CVV both saves the card and
        // starts the gateway.
        act.findViewById(R.id.btn_card_confirm).performClick();

        List<String> saved = new ArrayList<>();
        for (Card card : CardStore.getCards()) {
            saved.add(card.getCardNumber());
        }
        // The new card moves to the front, its earlier copy and the empty entry are dropped, and
        // the remaining card follows.
        assertEquals(Arrays.asList("4111111111111111", "5555666677778888"), saved);
        Intent checkout = started(CheckoutStandInActivity.class);
        assertEquals("4111111111111111", checkout.getBundleExtra("params").getString("card_number"));
        // The entered number reaches the gateway in the params bundle, and the order carries menu
        // id 103.
        assertEquals(103, act.payOrder.getMenuId());
    }
}
