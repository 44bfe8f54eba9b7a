/*
 * Shows the shopping cart held in the local database. allItem reads every stored row into
 * AddProductPojo objects and hands them to a CartAdapter on the RecyclerView, while the item count
 * and grand total come straight from DatabaseManager queries. The count and total are written in
 * onCreate and again in onResume, so they refresh whenever the screen comes back to the
 * foreground. The delete-all dialog and the adapter's buttons change the database and then restart
 * this activity, so the list is rebuilt from the database rather than patched in place. Checkout
 * opens only for a logged-in user with at least one item in the cart.
 */
package com.cybeto.dynamichealthcare.product;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cybeto.dynamichealthcare.LoginActivity;
import com.cybeto.dynamichealthcare.MainActivity;
import com.cybeto.dynamichealthcare.R;
import com.cybeto.dynamichealthcare.util.DatabaseManager;
import com.cybeto.dynamichealthcare.util.MySharedPreference;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CartActivity extends AppCompatActivity {

    /**
     * Rows loaded by allItem; the adapter is given this same list object, so it reads exactly what
     * was added here.
     */
    ArrayList<AddProductPojo> totalProduct;

    RecyclerView cartRecyclerview;
    CartAdapter adapter;

    LinearLayout homePage, checkout;
    RelativeLayout cart;
    TextView itemNumber;
    /**
     * Helper used for the count, the total, the checkout check and delete-all; it is assigned in
     * onCreate after allItem has run, and replaced again in each onResume.
     */
    DatabaseManager dm;

    MySharedPreference mySharedPreference;

    LinearLayout back,deleteAll;

    TextView totalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mySharedPreference=new MySharedPreference(this);

        back = toolbar.findViewById(R.id.back);
        deleteAll=toolbar.findViewById(R.id.deleteAll);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();
            }
        });

        cartRecyclerview = findViewById(R.id.cartRecyclerView);
        homePage = findViewById(R.id.homePage);
        checkout = findViewById(R.id.checkout);
        cart = findViewById(R.id.cart);
        itemNumber = findViewById(R.id.itemNumber);
        totalPrice = findViewById(R.id.totalPrice);

        // The list must exist before allItem appends rows to it.
        totalProduct = new ArrayList<>();
        // allItem opens its own DatabaseManager, so it does not depend on dm, which is only
        // assigned on the next line.
        allItem();
        dm = new DatabaseManager(this);

        // Concatenating with an empty string turns the count into text; a bare int passed to
        // setText would be taken as a string resource id.
        itemNumber.setText("" + dm.itemNumberInCart());
        // Locale.US formatting gives grouping commas and a dot decimal whatever the device locale,
        // e.g. 1250.5 shows as "1,250.5".
        totalPrice.setText(NumberFormat.getNumberInstance(Locale.US).format(dm.totalItemPrice()));
        homePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CartActivity.this, MainActivity.class));
            }
        });

        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a further instance of this activity on top of the current one, since no
                // flags are set.
                startActivity(new Intent(CartActivity.this, CartActivity.class));
            }
        });

        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login check comes first, so a logged-out user is asked to log in even when
                // the cart is empty.
                if (mySharedPreference.isLoggedIn()) {
                    // The count is read fresh from the database at tap time, not taken from the
                    // shown text.
                    if(dm.itemNumberInCart()!=0)
                    {
                        startActivity(new Intent(CartActivity.this, CheckoutActivity.class));
                    }
                    else {
                        Toast.makeText(CartActivity.this,"Sorry! you have no any item added in cart",Toast.LENGTH_SHORT).show();
                    }

                } else {
                    askForLogin();
                }
            }
        });
    }

    /**
     * Reads cart rows by column position: 1 to 4 hold id, name, price text and quantity, 6 the
     * image and 7 the variants string, while column 5 is not read. The price text must parse as a
     * double or the line-total step throws.
     */
    public void allItem()
    {
        DatabaseManager databaseManager=new DatabaseManager(this);
        Cursor cursor=databaseManager.getAllProduct();
        AddProductPojo addProductPojo;

        while (cursor.moveToNext()){
            addProductPojo=new AddProductPojo();
            addProductPojo.setProductId(cursor.getInt(1));
            addProductPojo.setProductName(cursor.getString(2));
            addProductPojo.setProductPrice(cursor.getString(3));
            addProductPojo.setQuantity(cursor.getInt(4));
            // The line total is computed here as quantity × price, for example 3 × "250" gives
            // "750.0"; a price may have a fraction.
            addProductPojo.setTotalPrice(""+ (cursor.getInt(4))*(Double.parseDouble(cursor.getString(3))));
            addProductPojo.setProductImage(cursor.getString(6));
            addProductPojo.setVariants(cursor.getString(7));
            totalProduct.add(addProductPojo);
        }
        // The cursor and helper are closed once every row has been copied into the list, so the
        // adapter works only from the in-memory objects.
        cursor.close();
        databaseManager.close();
        adapter=new CartAdapter(this,totalProduct);
        cartRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        cartRecyclerview.setAdapter(adapter);
        cartRecyclerview.setHasFixedSize(true);
    }

    /**
     * The dialog is not cancelable, so back or an outside touch does not close it and one of the
     * two buttons must be chosen.
     */
    private void delete() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirmation");
        alertDialogBuilder.setIcon(R.drawable.ic_question);
        alertDialogBuilder.setMessage("Do you want to delete all item");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dm.deleteAll();
                        // Restart this screen so the emptied cart is shown
                        Intent itemDelete = new Intent(CartActivity.this, CartActivity.class);
                        // These flags together with finish() below make sure the current instance
                        // and its stale list go away once the fresh one starts.
                        itemDelete.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(itemDelete);
                        finish();
                    }
                });


        // No does nothing beyond closing the dialog, leaving the cart unchanged.
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Reloads the count and total each time the screen resumes, for example on return from
     * checkout; the list itself is only built in onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        dm = new DatabaseManager(this);
        itemNumber.setText("" + dm.itemNumberInCart());
        totalPrice.setText(NumberFormat.getNumberInstance(Locale.US).format(dm.totalItemPrice()));

    }

    /**
     * Cancelable and with only a Login button, so dismissing it leaves the user on the cart.
     */
    public void askForLogin(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Please Login Before Placing an Order");
        alertDialogBuilder.setIcon(R.drawable.ic_question);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setPositiveButton("Login",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i=new Intent(CartActivity.this,LoginActivity.class);

                        startActivity(i);
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            // The Up/Home arrow behaves the same as the toolbar's own back view.
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
