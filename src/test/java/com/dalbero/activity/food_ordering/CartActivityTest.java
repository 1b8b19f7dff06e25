/*
 * Tests the order details screen, both when it is opened from a row of the online orders list and
 * when it is started directly with an order id. The first test reaches it like a user: it opens
 * the New tab ("0"), taps View on order 1014 and builds the cart from the started intent, then
 * checks the texts on its four cards. The second test starts the cart for an order id the backend
 * lacks and expects the not-found text and an empty list.
 */
package com.dalbero.activity.food_ordering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    @Test
    public void aRowsViewShowsTheCustomerItemsPaymentModeAndPrices() {
        TestBackend.signIn("101");
        ActivityController<FoodOrderingViewPagerActivity> orders = Robolectric.buildActivity(FoodOrderingViewPagerActivity.class).setup();
        View row = FoodOrderingViewPagerActivityTest.row(FoodOrderingViewPagerActivityTest.waitForRows(orders.get(), "0", 10), "1014");
        row.findViewById(R.id.view_order_txt).performClick();
        // The orders activity is paused, as in the pager tests' teardown, so it stops working
        // while the cart runs.
        orders.pause();
        Intent view = shadowOf(orders.get()).getNextStartedActivity();
        assertEquals("1014", view.getStringExtra("orderId"));

        CartActivity cart = Robolectric.buildActivity(CartActivity.class, view).setup().get();
        RecyclerView cards = cart.findViewById(R.id.cart_recycler);
        // The order loads asynchronously into four cards.
        TestBackend.idleUntil(() -> cards.getAdapter().getItemCount() == 4);
        // Giving the list a size makes it create the card views whose texts are searched.
        FoodOrderingViewPagerActivityTest.layOut(cards);
        String rupee = AppUtil.getCurrencySymbol(cart, new UenPreferences(cart));

        // Item lines of 290.00 and 80.00 give the 370.00 subtotal; adding 18 and 20 gives the
        // 408.00 total.
        for (String shown : new String[] {"#1014", "Margherita Pizza", "* Extra Cheese", rupee + "40", rupee + "290.00",
                "Filter Coffee", "2", rupee + "80.00", "9845011001", "meera@mail.example", "Cash Payment",
                rupee + "370.00", rupee + "18", rupee + "20", rupee + "408.00"}) {
            assertTrue(shown, TestBackend.showsText(cards, shown));
        }
    }

    @Test
    public void anOrderTheBackendDoesNotKnowShowsNotFound() {
        TestBackend.signIn("101");
        CartActivity cart = Robolectric.buildActivity(CartActivity.class,
                new Intent().putExtra("orderId", "999").putExtra("deliveryStatus", "0")).setup().get();
        TextView noData = cart.findViewById(R.id.no_data_open);
        // The not-found text only becomes visible once the failed lookup has returned.
        TestBackend.idleUntil(() -> noData.getVisibility() == View.VISIBLE);

        assertEquals("Order details not found!", noData.getText().toString());
        assertEquals(0, ((RecyclerView) cart.findViewById(R.id.cart_recycler)).getAdapter().getItemCount());
    }
}
