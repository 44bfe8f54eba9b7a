/*
 * Checks placing orders from the cart: the login and empty-cart gates, checkout fields filled from
 * the session, their validation, and the register-and-order screen. Carts are filled through the
 * product screen, orders go to the stub server, and success is judged by the order number dialog,
 * the emptied cart database and the session that remains.
 */
package com.cybeto.dynamichealthcare.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.cybeto.dynamichealthcare.AppTestBase;
import com.cybeto.dynamichealthcare.LoginActivity;
import com.cybeto.dynamichealthcare.MainActivity;
import com.cybeto.dynamichealthcare.R;
import com.cybeto.dynamichealthcare.util.DatabaseManager;
import com.cybeto.dynamichealthcare.util.MySharedPreference;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class CheckoutTest extends AppTestBase {

    /** Adds a Dental Mirror through the product screen and opens the cart from it. */
    private static CartActivity cartWithAMirror() {
        // Priced at 250 so the checkout total reads 250.0.
        ProductActivity products = CartTest.products(CartTest.product("11", "Dental Mirror", "250"));
        click(row(products.findViewById(R.id.productRecyclerView), "Dental Mirror"), R.id.addToCart);
        products.findViewById(R.id.cart).performClick();
        return follow(CartActivity.class);
    }

    /** Waits for the order dialog and returns the order number it shows. */
    private static String orderNumber() {
        // Other dialogs can be the latest before the order response arrives, so this waits for one
        // holding the order number view.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.orderNumber) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.orderNumber)).getText().toString();
    }

    @Test
    public void checkoutAsksForLoginAndItemsThenShowsTheOrderNumberAndEmptiesTheCart() {
        // A fresh cart screen with no session asks for login in a dialog before anything else.
        CartActivity cart = start(CartActivity.class, new Intent());
        cart.findViewById(R.id.checkout).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Please Login Before Placing an Order", shadowOf(ask).getTitle());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        logIn(follow(LoginActivity.class), EMAIL, PASSWORD);
        cart.findViewById(R.id.checkout).performClick();
        // Once logged in, an empty cart gets a toast instead of the checkout screen.
        assertEquals("Sorry! you have no any item added in cart", toast());

        cartWithAMirror().findViewById(R.id.checkout).performClick();
        CheckoutActivity checkout = follow(CheckoutActivity.class);
        // The checkout screen fills in the item count, the total and the billing name, mobile and
        // pincode from the session set at login.
        assertEquals("1 250.0 Asha Rao 9876543210 560001", text(checkout, R.id.itemNumber) + " " + text(checkout, R.id.totalPrice)
                + " " + text(checkout, R.id.billingName) + " " + text(checkout, R.id.mobNo) + " " + text(checkout, R.id.pinCode));
        // Nine mobile digits, five pincode digits and an empty name are each refused, and no order
        // is sent.
        type(checkout, R.id.mobNo, "987654321");
        type(checkout, R.id.pinCode, "56000");
        type(checkout, R.id.billingName, "");
        checkout.findViewById(R.id.placeOrder).performClick();
        assertEquals("Mobile Number is required! Pincode is required! Billing Name is required!", error(checkout, R.id.mobNo)
                + " " + error(checkout, R.id.pinCode) + " " + error(checkout, R.id.billingName));

        type(checkout, R.id.mobNo, "9876543210");
        type(checkout, R.id.pinCode, "560001");
        type(checkout, R.id.billingName, "Asha Rao");
        checkout.findViewById(R.id.placeOrder).performClick();
        assertTrue(orderNumber().startsWith("ORD"));
        // A placed order empties the cart database before the dialog's OK is tapped; OK then leads
        // home.
        assertEquals(0, new DatabaseManager(checkout).itemNumberInCart());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        started(MainActivity.class);
    }

    @Test
    public void anOrderOfAnUnknownUserIsRefused() {
        CartActivity cart = cartWithAMirror();
        // A full session for user id 99, an id the stub does not know, so the server refuses the
        // order.
        new MySharedPreference(cart).createLoginSession("99", "x", "x", "x", "x", "x", "x", "9876543210", "x@example.com",
                "x", "1 Road", "x", "x", "x", "560001", "custom");
        cart.findViewById(R.id.checkout).performClick();
        follow(CheckoutActivity.class).findViewById(R.id.placeOrder).performClick();
        waitFor(() -> "Your Order is not Sucessfull".equals(toast()));
        // A refused order leaves the cart untouched.
        assertEquals(1, new DatabaseManager(cart).itemNumberInCart());
    }

    @Test
    public void registerAndOrderLogsTheNewUserInEmptiesTheCartAndShowsTheOrderNumber() {
        // Only fills the cart; the register screen is reached through login.
        cartWithAMirror();
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.register).performClick();
        RegisterCheckoutActivity register = follow(RegisterCheckoutActivity.class);
        // The login link goes back to the login screen, and the register screen stays usable
        // afterwards.
        register.findViewById(R.id.login).performClick();
        started(LoginActivity.class);
        register.findViewById(R.id.placeOrder).performClick();
        // With every field empty, all six fields get their own error.
        assertEquals("Email Id is required! Password is required! Mobile Number is required! Billing Name is required! "
                        + "Delivery Address is required! Pincode is required!",
                error(register, R.id.loginId) + " " + error(register, R.id.loginPassword) + " " + error(register, R.id.mobNo) + " "
                        + error(register, R.id.billingName) + " " + error(register, R.id.deliveryAddress) + " " + error(register, R.id.pinCode));

        type(register, R.id.loginId, EMAIL);
        // A registered email with the wrong password makes the server refuse the order.
        type(register, R.id.loginPassword, "not-hers");
        type(register, R.id.mobNo, "9123456780");
        type(register, R.id.billingName, "Nina Shah");
        type(register, R.id.deliveryAddress, "5 Park Street");
        type(register, R.id.pinCode, "400001");
        register.findViewById(R.id.placeOrder).performClick();
        waitFor(() -> "Your Order is not Sucessfull".equals(toast()));

        // A new email creates the user with the order: the session switches to that user, it
        // counts as logged in, and the cart is emptied.
        type(register, R.id.loginId, "nina@example.com");
        register.findViewById(R.id.placeOrder).performClick();
        assertTrue(orderNumber().startsWith("ORD"));
        MySharedPreference session = new MySharedPreference(register);
        assertEquals("nina@example.com Nina Shah 9123456780", session.getEmail() + " " + session.getFirstName() + " " + session.getMobileNumber());
        assertTrue(session.isLoggedIn());
        assertEquals(0, new DatabaseManager(register).itemNumberInCart());
    }
}
