/*
 * Runs a guest checkout: it collects account and delivery details, checks them, and posts the cart
 * and the details as one JSON string to the order endpoint. onCreate wires the navigation links
 * and fills the item count and totals from DatabaseManager. The place-order button calls
 * sendOrder. On a successful reply, the returned user is saved as a login session, the cart is
 * emptied, and showOrderNumber shows the order number with an OK that opens MainActivity.
 * orderLines and showOrderNumber are static, so they rely only on the arguments they are given.
 */
package com.cybeto.dynamichealthcare.product;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cybeto.dynamichealthcare.LoginActivity;
import com.cybeto.dynamichealthcare.MainActivity;
import com.cybeto.dynamichealthcare.R;
import com.cybeto.dynamichealthcare.util.DatabaseManager;
import com.cybeto.dynamichealthcare.util.MyRequestQueue;
import com.cybeto.dynamichealthcare.util.MySharedPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCheckoutActivity extends AppCompatActivity {

    /**
     * Tag for the Volley error log in sendOrder's error listener.
     */
    private String TAG = RegisterCheckoutActivity.class.getSimpleName();
    LinearLayout homePage;
    RelativeLayout cart;
    TextView placeOrder, itemNumber, totalPrice, login, ordPrice;
    EditText loginId, loginPassword, qualification, specialization, telNo, mobNo, billingName, deliveryAddress, pinCode;
    /**
     * Used in three places: onCreate reads the counts from it, sendOrder reads the cart into the
     * body, and the success handler clears the cart through it.
     */
    DatabaseManager dm;
    /**
     * Written only after the server confirms an order; onCreate never reads from it.
     */
    MySharedPreference mySharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_checkout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mySharedPreference = new MySharedPreference(RegisterCheckoutActivity.this);
        homePage = findViewById(R.id.homePage);
        cart = findViewById(R.id.cart);
        itemNumber = findViewById(R.id.itemNumber);
        totalPrice = findViewById(R.id.totalPrice);
        login = findViewById(R.id.login);
        ordPrice = findViewById(R.id.ordPrice);
        loginId = findViewById(R.id.loginId);
        loginPassword = findViewById(R.id.loginPassword);
        qualification = findViewById(R.id.qualification);
        specialization = findViewById(R.id.specialization);
        telNo = findViewById(R.id.telNo);
        mobNo = findViewById(R.id.mobNo);
        billingName = findViewById(R.id.billingName);
        deliveryAddress = findViewById(R.id.deliveryAddress);
        placeOrder = findViewById(R.id.placeOrder);
        pinCode = findViewById(R.id.pinCode);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(RegisterCheckoutActivity.this, LoginActivity.class);
                startActivity(i);
            }
        });

        homePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent main_intent = new Intent(RegisterCheckoutActivity.this, MainActivity.class);
                startActivity(main_intent);
            }
        });
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cart_intent = new Intent(RegisterCheckoutActivity.this, CartActivity.class);
                startActivity(cart_intent);
            }
        });

        placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOrder();
            }
        });

        dm = new DatabaseManager(RegisterCheckoutActivity.this);
        // Concatenating with "" turns the result into text, so setText shows the number itself. If
        // an int were passed directly, setText(int) would look it up as a string resource id.
        itemNumber.setText("" + dm.itemNumberInCart());
        totalPrice.setText("" + dm.totalItemPrice());
        // Both price views show the same cart total, read when the activity is created.
        ordPrice.setText("" + dm.totalItemPrice());


    }

    /**
     * Every check runs rather than returning at the first failure, so all invalid fields show
     * their error marker together. The request is built and queued only when valid is still true.
     * Qualification, specialization and telephone are optional and are sent as typed, even when
     * empty.
     */
    private void sendOrder() {
        boolean valid = true;
        if (TextUtils.isEmpty(loginId.getText())) {
            loginId.setError("Email Id is required!");
            valid = false;
        }
        if (TextUtils.isEmpty(loginPassword.getText())) {
            loginPassword.setError("Password is required!");
            valid = false;
        }
        // Only the length is checked: "98765" fails, while any 10 characters pass.
        if (TextUtils.isEmpty(mobNo.getText()) || mobNo.getText().toString().length() != 10) {
            mobNo.setError("Mobile Number is required!");
            valid = false;
        }
        if (TextUtils.isEmpty(billingName.getText())) {
            billingName.setError("Billing Name is required!");
            valid = false;
        }
        if (TextUtils.isEmpty(deliveryAddress.getText())) {
            deliveryAddress.setError("Delivery Address is required!");
            valid = false;
        }
        // The pincode must be exactly 6 characters long; its content is not checked.
        if (TextUtils.isEmpty(pinCode.getText()) || pinCode.getText().toString().length() != 6) {
            pinCode.setError("Pincode is required!");
            valid = false;
        }
        if(valid){
            // The totals and lines are read from the cart at the moment of the click, not from the
            // values shown in onCreate.
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("product", orderLines(dm));
                jsonBody.put("total_price", "" + dm.totalItemPrice());
                jsonBody.put("number_of_item", "" + dm.itemNumberInCart());
                jsonBody.put("email", loginId.getText().toString());
                jsonBody.put("password", loginPassword.getText().toString());
                jsonBody.put("qualification", qualification.getText().toString());
                jsonBody.put("specialization", specialization.getText().toString());
                jsonBody.put("tel_no", telNo.getText().toString());
                jsonBody.put("mob_no", mobNo.getText().toString());
                jsonBody.put("billing_name", billingName.getText().toString());
                jsonBody.put("delivery_address", deliveryAddress.getText().toString());
                jsonBody.put("pin_code", pinCode.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Serialized once and declared final so that the anonymous getParams override below
            // can capture it.
            final String mRequestBody = jsonBody.toString();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://shop.example/dentals/dental/order_item", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A reply with "error" false must also contain "order_num" and a "user"
                        // object. If any key is missing, a JSONException jumps to the catch below,
                        // before the session is saved or the cart is cleared.
                        if (!jsonObject.getBoolean("error")) {
                            String order_num = jsonObject.getString("order_num");
                            JSONObject userObject = jsonObject.getJSONObject("user");
                            // The server's user fields become the login session. The empty strings
                            // and the final "custom" fill createLoginSession's remaining
                            // parameters exactly as given.
                            mySharedPreference.createLoginSession(userObject.getString("id"), userObject.getString("first_name"), userObject.getString("middle_name"), userObject.getString("last_name"), userObject.getString("specialization"), userObject.getString("qualification"), userObject.getString("telephone"), userObject.getString("mobile"), userObject.getString("email"), userObject.getString("password"), "", "", "", "", "", "custom");
                            // The cart is cleared only after the session is stored. Any parse
                            // failure above therefore leaves the cart intact, so the order can be
                            // placed again.
                            dm.deleteAll();
                            showOrderNumber(RegisterCheckoutActivity.this, order_num);


                        } else {
                            // A refusal from the server leaves the cart and the form as they are,
                            // so the user can correct the form and tap again.
                            Toast.makeText(RegisterCheckoutActivity.this, "Your Order is not Sucessfull", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(RegisterCheckoutActivity.this, "Json Exception", Toast.LENGTH_SHORT).show();
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, "Volley Error:- " + error.getMessage());

                    // In Volley, NoConnectionError is a subclass of NetworkError, so it has to be
                    // tested before the NetworkError branch to get the timeout message. Error
                    // types that match no branch are only logged.
                    if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                        Toast.makeText(RegisterCheckoutActivity.this, "Network TimeoutError", Toast.LENGTH_SHORT).show();

                    } else if (error instanceof AuthFailureError) {
                        Toast.makeText(RegisterCheckoutActivity.this, "AuthFailureError", Toast.LENGTH_SHORT).show();

                    } else if (error instanceof ServerError) {
                        Toast.makeText(RegisterCheckoutActivity.this, "ServerError", Toast.LENGTH_SHORT).show();

                    } else if (error instanceof NetworkError) {
                        Toast.makeText(RegisterCheckoutActivity.this, "NetworkError", Toast.LENGTH_SHORT).show();

                    } else if (error instanceof ParseError) {
                        Toast.makeText(RegisterCheckoutActivity.this, "ParseError", Toast.LENGTH_SHORT).show();

                    }
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("order", mRequestBody);

                    return params;
                }
            };
            // A 12500 ms timeout with 0 retries and no backoff means Volley sends the order at
            // most once; a timeout reports an error instead of resubmitting.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                    12500,
                    0,
                    0.0F));

            // The request goes on the queue returned by MyRequestQueue and runs asynchronously;
            // sendOrder returns at once.
            RequestQueue requestQueue = MyRequestQueue.get(RegisterCheckoutActivity.this);
            requestQueue.add(stringRequest);
        }
    }

    /** The cart's lines in the order's "product" form; keys and values carry their own quotes. */
    static ArrayList<HashMap<String, String>> orderLines(DatabaseManager dm) {
        // Each cart row becomes one map built from fixed cursor columns 1, 4 and 7. For example, a
        // row with 12 in column 1 and 3 in column 4 gives "productId" mapped to "12" and
        // "quantity" mapped to "3", with the quote marks inside both keys and values. An empty
        // cart gives an empty list.
        ArrayList<HashMap<String, String>> products = new ArrayList<HashMap<String, String>>();
        Cursor cursor = dm.getAllProduct();
        // A new cursor sits before its first row, so moveToNext both advances and ends the loop
        // after the last row.
        while (cursor.moveToNext()) {
            HashMap<String, String> product = new HashMap<String, String>();
            product.put("\"productId\"", "\"" + cursor.getInt(1) + "\"");
            product.put("\"quantity\"", "\"" + cursor.getInt(4) + "\"");
            product.put("\"variants\"", "\"" + cursor.getString(7) + "\"");
            products.add(product);
        }
        // The cursor is closed before returning, so the caller receives only plain maps.
        cursor.close();
        return products;
    }

    /** Shows the placed order's number; its OK goes back to the home screen. */
    static void showOrderNumber(final Activity activity, String order_num) {
        final Dialog builder = new Dialog(activity);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setContentView(R.layout.order_successfull_dialog);
        // A touch outside the dialog does not dismiss it, so the order number stays visible until
        // OK is pressed or the dialog is cancelled another way.
        builder.setCanceledOnTouchOutside(false);
        builder.show();
        TextView orderNumber, ok;
        orderNumber = builder.findViewById(R.id.orderNumber);
        // The views are looked up after setContentView has inflated the dialog's layout; before
        // that they would not exist.
        orderNumber.setText(order_num);
        ok = builder.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is cancelled before MainActivity starts, so it does not stay attached
                // to the activity being left.
                builder.cancel();
                Intent i = new Intent(activity, MainActivity.class);
                activity.startActivity(i);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar's up arrow, enabled in onCreate, behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
