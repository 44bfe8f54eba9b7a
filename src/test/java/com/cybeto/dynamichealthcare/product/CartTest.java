/*
 * Checks the cart's arithmetic and its row controls. Products are built locally and handed to the
 * product screen in an intent, added from there into the app's cart database, and the cart screen
 * is read through its rows and totals. Several cart actions restart the cart screen, so each
 * change is followed into a fresh instance before it is read.
 */
package com.cybeto.dynamichealthcare.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cybeto.dynamichealthcare.AppTestBase;
import com.cybeto.dynamichealthcare.R;
import com.cybeto.dynamichealthcare.VariantsPojo;
import com.cybeto.dynamichealthcare.util.DatabaseManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CartTest extends AppTestBase {

    /**
     * Every field except id, name and price is fixed, and the variants are copied into a new list
     * that can be serialized into an intent.
     */
    static ProductDetailPojo product(String id, String item, String price, VariantsPojo... variants) {
        ProductDetailPojo p = new ProductDetailPojo();
        p.setId(id);
        p.setItem(item);
        p.setPrice(price);
        p.setContent("Pack");
        p.setProductImage("products/p.png");
        p.setBrochureImage("brochures/b.png");
        p.setBroucherType("image");
        p.setRating("4");
        p.setScheme("");
        p.setVariants(new ArrayList<>(Arrays.asList(variants)));
        return p;
    }

    /**
     * The product screen reads its products, category id and heading from these extras, with no
     * server call for the list.
     */
    static ProductActivity products(ProductDetailPojo... list) {
        return start(ProductActivity.class, new Intent().putExtra("proArray", new ArrayList<>(Arrays.asList(list)))
                .putExtra("id", "4").putExtra("catnName", "Hand Instruments"));
    }

    private static CartActivity cart(ProductActivity from) {
        from.findViewById(R.id.cart).performClick();
        return follow(CartActivity.class);
    }

    private static String shown(CartActivity cart) {
        return ((TextView) cart.findViewById(R.id.itemNumber)).getText() + " items, "
                + ((TextView) cart.findViewById(R.id.totalPrice)).getText();
    }

    @Test
    public void cartRowsFollowPlusMinusDeleteAndDeleteAll() {
        ProductActivity products = products(product("11", "Dental Mirror", "1250"), product("13", "Diamond Bur", "120"));
        RecyclerView list = products.findViewById(R.id.productRecyclerView);
        click(row(list, "Dental Mirror"), R.id.addToCart);
        click(row(list, "Diamond Bur"), R.id.addToCart);
        assertEquals("2", ((TextView) products.findViewById(R.id.itemNumber)).getText().toString());

        CartActivity cart = cart(products);
        // 1,250 plus 120 makes 1,370, printed with a thousands separator.
        assertEquals("2 items, 1,370", shown(cart));
        RecyclerView rows = cart.findViewById(R.id.cartRecyclerView);
        click(row(rows, "Dental Mirror"), R.id.cartItemPlus);
        // A tap on plus restarts the cart screen, so the old instance no longer reflects the
        // change.
        cart = follow(CartActivity.class);
        rows = cart.findViewById(R.id.cartRecyclerView);
        // The row shows unit price, quantity and line total: 1,250 x 2 = 2,500, so the total
        // becomes 2,500 + 120 = 2,620.
        assertEquals("Dental Mirror|- |1,250| x |2| = |2,500|Minus|Plus|Delete|", rows(rows).get(0));
        assertEquals("2 items, 2,620", shown(cart));

        click(row(rows, "Dental Mirror"), R.id.cartItemMinus);
        cart = follow(CartActivity.class);
        assertEquals("2 items, 1,370", shown(cart));
        rows = cart.findViewById(R.id.cartRecyclerView);
        // At quantity one, minus starts no screen and the database keeps quantity 1, so a line
        // never drops to zero through minus.
        click(row(rows, "Dental Mirror"), R.id.cartItemMinus);
        assertNull(shadowOf(cart).getNextStartedActivity());
        assertEquals(1, new DatabaseManager(cart).getQuantityByIdAndVariant(11, ""));

        click(row(rows, "Diamond Bur"), R.id.cartItemDelete);
        cart = follow(CartActivity.class);
        // Delete removes the whole line, leaving only the mirror at 1,250.
        assertEquals("1 items, 1,250", shown(cart));

        cart.findViewById(R.id.deleteAll).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Delete all takes effect only after the confirmation dialog's positive button.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        cart = follow(CartActivity.class);
        assertEquals("0 items, 0", shown(cart));
        assertEquals(0, rows((RecyclerView) cart.findViewById(R.id.cartRecyclerView)).size());
    }

    @Test
    public void aPriceWithAFractionAddsUpInTheCart() {
        ProductActivity products = products(product("14", "Cotton Rolls", "99.50"));
        click(row(products.findViewById(R.id.productRecyclerView), "Cotton Rolls"), R.id.addToCart);
        CartActivity cart = cart(products);
        click(row(cart.findViewById(R.id.cartRecyclerView), "Cotton Rolls"), R.id.cartItemPlus);
        // 99.50 x 2 gives 199, shown without decimals; the item count stays 1 because it counts
        // lines, not units.
        assertEquals("1 items, 199", shown(follow(CartActivity.class)));
    }
}
