/*
 * Shows the cart's item count and total from DatabaseManager, prefills the billing fields from the
 * saved session, and on Place Order validates and posts the order. sendOrder packs the cart lines,
 * totals, user id and billing fields into one JSON object and sends its text to URIs.order as the
 * single form field order. On a reply with error false, the local cart is emptied and
 * RegisterCheckoutActivity.showOrderNumber shows the returned order_num. Otherwise a toast reports
 * the failure.
 */
package com.cybeto.dynamichealthcare.product;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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
import com.cybeto.dynamichealthcare.R;
import com.cybeto.dynamichealthcare.util.DatabaseManager;
import com.cybeto.dynamichealthcare.util.MyRequestQueue;
import com.cybeto.dynamichealthcare.util.MySharedPreference;
import com.cybeto.dynamichealthcare.util.URIs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Places the cart as an order of the logged-in user, with billing details prefilled from the
 * session.
 */
public class CheckoutActivity extends AppCompatActivity {
    private String TAG = CheckoutActivity.class.getSimpleName();
    TextView itemNumber, totalPrice, placeOrder;
    EditText billingName, mobNo, deliveryAddress, pinCode;
    DatabaseManager dm;
    MySharedPreference mySharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mySharedPreference = new MySharedPreference(this);
        dm = new DatabaseManager(this);

        itemNumber = findViewById(R.id.itemNumber);
        totalPrice = findViewById(R.id.totalPrice);
        placeOrder = findViewById(R.id.placeOrder);
        billingName = findViewById(R.id.billingName);
        mobNo = findViewById(R.id.mobNo);
        deliveryAddress = findViewById(R.id.deliveryAddress);
        pinCode = findViewById(R.id.pinCode);

        // The count and total are read once here and do not refresh if the cart changes while this
        // screen is open.
        itemNumber.setText("" + dm.itemNumberInCart());
        totalPrice.setText("" + dm.totalItemPrice());
        // trim drops the joining space when either name part is empty, e.g. an empty last name
        // leaves just the first name.
        billingName.setText((mySharedPreference.getFirstName() + " " + mySharedPreference.getLastName()).trim());
        mobNo.setText(mySharedPreference.getMobileNumber());
        deliveryAddress.setText(mySharedPreference.getAddress());
        pinCode.setText(mySharedPreference.getPincode());

        placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendOrder();
            }
        });
    }

    private void sendOrder() {
        boolean valid = true;
        // The rule is exactly ten characters, and only the length is checked, e.g. nine digits
        // fail.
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
        // The same rule with exactly six characters for the pincode, e.g. 56001 fails.
        if (TextUtils.isEmpty(pinCode.getText()) || pinCode.getText().toString().length() != 6) {
            pinCode.setError("Pincode is required!");
            valid = false;
        }
        // All four checks run before this return, so every invalid field shows its error at once.
        if (!valid) {
            return;
        }
        JSONObject jsonBody = new JSONObject();
        try {
            // The cart lines are built by the helper in RegisterCheckoutActivity, so both checkout
            // paths send the same product format.
            jsonBody.put("product", RegisterCheckoutActivity.orderLines(dm));
            // The totals go as strings through the empty-string prefix. They are read from the
            // database again, not from the labels set in onCreate.
            jsonBody.put("total_price", "" + dm.totalItemPrice());
            jsonBody.put("number_of_item", "" + dm.itemNumberInCart());
            jsonBody.put("user_id", mySharedPreference.getUserId());
            jsonBody.put("billing_name", billingName.getText().toString());
            jsonBody.put("mob_no", mobNo.getText().toString());
            jsonBody.put("delivery_address", deliveryAddress.getText().toString());
            jsonBody.put("pin_code", pinCode.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Serialized once and declared final so the anonymous request below can capture it.
        final String mRequestBody = jsonBody.toString();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URIs.order, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getBoolean("error")) {
                        // The cart is cleared only after the server confirms, and before the order
                        // number is shown. On any failure the cart stays for another try.
                        dm.deleteAll();
                        RegisterCheckoutActivity.showOrderNumber(CheckoutActivity.this, jsonObject.getString("order_num"));
                    } else {
                        Toast.makeText(CheckoutActivity.this, "Your Order is not Sucessfull", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // Also reached when the error or order_num key is missing, or when the reply
                    // is not JSON.
                    e.printStackTrace();
                    Toast.makeText(CheckoutActivity.this, "Json Exception", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Volley Error:- " + error.getMessage());
                // NoConnectionError must be tested before NetworkError, its superclass in Volley;
                // errors matching no branch are only logged.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(CheckoutActivity.this, "Network TimeoutError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(CheckoutActivity.this, "AuthFailureError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(CheckoutActivity.this, "ServerError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(CheckoutActivity.this, "NetworkError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(CheckoutActivity.this, "ParseError", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The whole JSON text becomes the value of one form field named order, which
                // Volley form-encodes.
                params.put("order", mRequestBody);
                return params;
            }
        };
        // One attempt with a 12.5-second timeout and no retries, so a slow reply is reported as an
        // error instead of the order being sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
        RequestQueue requestQueue = MyRequestQueue.get(CheckoutActivity.this);
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar Up arrow behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
