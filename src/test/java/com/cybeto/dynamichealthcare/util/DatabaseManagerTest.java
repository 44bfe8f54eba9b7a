/*
 * Tests the cart store on a Robolectric application context: rows are keyed by product id plus
 * variant string, adding an existing key raises its quantity, and the total sums quantity times
 * price over all rows.
 */
package com.cybeto.dynamichealthcare.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cybeto.dynamichealthcare.product.AddProductPojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    /**
     * Builds a one-unit cart line whose total equals its price.
     */
    private static AddProductPojo line(int id, String price, String variants) {
        AddProductPojo p = new AddProductPojo();
        p.setProductId(id);
        p.setProductName("P" + id);
        p.setProductPrice(price);
        p.setQuantity(1);
        p.setTotalPrice(price);
        p.setVariants(variants);
        return p;
    }

    @Test
    public void rowsAreKeyedByIdAndVariantsAndTheTotalIsQuantityTimesPrice() {
        DatabaseManager cart = new DatabaseManager(RuntimeEnvironment.getApplication());
        // The two Size:M adds merge into one row of quantity 2, while Size:L and product 11 add
        // rows, so the count is 3 rows, not 4 units.
        cart.increaseQuantityByOne(line(12, "400", "Size:M,"));
        cart.increaseQuantityByOne(line(12, "400", "Size:M,"));
        cart.increaseQuantityByOne(line(12, "400", "Size:L,"));
        cart.increaseQuantityByOne(line(11, "250", ""));
        assertEquals(3, cart.itemNumberInCart());
        assertEquals(2, cart.getQuantityByIdAndVariant(12, "Size:M,"));
        assertEquals(0, cart.getQuantityByIdAndVariant(12, "Size:S,"));
        assertEquals(2 * 400 + 400 + 250, cart.totalItemPrice(), 0f);

        // Only the Size:L row becomes 5 units, so the total is 800 + 2000 + 250 = 3050.
        assertTrue(cart.updateQuantity(12, 5, "2000", "Size:L,"));
        assertEquals(2, cart.getQuantityByIdAndVariant(12, "Size:M,"));
        assertEquals(2 * 400 + 5 * 400 + 250, cart.totalItemPrice(), 0f);

        // The second delete finds no row for that key and returns false.
        assertTrue(cart.deleteProduct(12, "Size:M,"));
        assertFalse(cart.deleteProduct(12, "Size:M,"));
        assertEquals(5, cart.getQuantityByIdAndVariant(12, "Size:L,"));
        cart.deleteAll();
        assertEquals(0, cart.totalItemPrice(), 0f);
    }
}
