/*
 * Shows and edits the signed-in user's profile. On creation it binds the form fields, posts the
 * stored user id to fetch the profile and fills the fields from the reply, splitting the telephone
 * into a three-digit STD code and the rest. The update button validates the required fields; only
 * if all pass does it post every field back, rejoining the telephone parts. It then returns to
 * MainActivity on any parsed reply. Both requests take the user id from MySharedPreference and use
 * the same no-retry policy.
 */
package com.cybeto.dynamichealthcare;

import android.content.Intent;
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cybeto.dynamichealthcare.util.MyRequestQueue;
import com.cybeto.dynamichealthcare.util.MySharedPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile extends AppCompatActivity {
    /**
     * Source of the user id sent with both the load and the update requests.
     */
    MySharedPreference mySharedPreference;
    /**
     * Shown as plain text rather than an editable field, yet read back and sent with every update.
     */
    TextView userEmail;
    EditText firstName, midName, lastName, qualification, specialization, stdCode, telNo, contactNumber, userCity, userState, txtAddress, txtPassword;
    TextView update;
    private String TAG = MyProfile.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mySharedPreference = new MySharedPreference(this);

        userEmail = findViewById(R.id.userEmail);
        update = findViewById(R.id.update);
        firstName = findViewById(R.id.firstName);
        midName = findViewById(R.id.midName);
        lastName = findViewById(R.id.lastName);
        qualification = findViewById(R.id.qualification);
        specialization = findViewById(R.id.specialization);
        stdCode = findViewById(R.id.stdCode);
        telNo = findViewById(R.id.telNo);
        contactNumber = findViewById(R.id.contactNumber);
        txtPassword = findViewById(R.id.txtPassword);
        txtAddress = findViewById(R.id.txtAddress);
        userCity = findViewById(R.id.userCity);
        userState = findViewById(R.id.userState);

        // Must run after every field is bound, since the reply handler writes into them; the form
        // stays empty until the reply arrives.
        loadProfile();

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each check runs on its own instead of stopping at the first failure, so every
                // invalid field shows its error at once.
                boolean fname = true, pass = true, cont = true, addr = true;
                if (TextUtils.isEmpty(firstName.getText())) {
                    firstName.setError("First anme is required!");
                    fname = false;
                }
                if (TextUtils.isEmpty(txtPassword.getText())) {
                    txtPassword.setError("Password is required!");
                    pass = false;
                }
                // The mobile number must be exactly ten characters: nine or eleven fail just like
                // empty. Only the length is checked, not whether the characters are digits.
                if (TextUtils.isEmpty(contactNumber.getText()) || (contactNumber.getText().toString().length() != 10)) {
                    contactNumber.setError("Mobile Number is required!");
                    cont = false;
                }
                if (TextUtils.isEmpty(txtAddress.getText())) {
                    txtAddress.setError("Address is required!");
                    addr = false;
                }
                // Middle name, last name, qualification, specialization, telephone, city and state
                // may all be left empty.
                if (fname && pass && cont && addr) {
                    updateProfile();
                }

            }
        });
    }


    /**
     * Fetches the profile by user_id. A reply with error true shows a toast, while malformed JSON
     * or a missing key is only printed, leaving whatever fields were already filled before the
     * failing key.
     */
    private void loadProfile() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://catalog.example/dentals/dental/update_profile",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (!jsonObject.getBoolean("error")) {
                                JSONObject object = jsonObject.getJSONObject("user");
                                userEmail.setText(object.getString("email"));
                                firstName.setText(object.getString("first_name"));
                                midName.setText(object.getString("middle_name"));
                                lastName.setText(object.getString("last_name"));
                                qualification.setText(object.getString("qualification"));
                                specialization.setText(object.getString("specialization"));
                                contactNumber.setText(object.getString("mobile"));
                                txtPassword.setText(object.getString("password"));
                                txtAddress.setText(object.getString("address"));

                                // The first three digits of the telephone are the STD code
                                String tel = object.getString("telephone");
                                // For example, "0221234567" gives STD code "022" and number
                                // "1234567". A value of three characters or fewer goes whole into
                                // the number field, and the STD field stays blank.
                                if (!tel.isEmpty() && tel.length()>3) {
                                    stdCode.setText(tel.substring(0, 3));
                                    telNo.setText(tel.substring(3));
                                } else {
                                    telNo.setText(tel);
                                }

                                userState.setText(object.getString("state"));
                                userCity.setText(object.getString("city"));

                            } else {
                                Toast.makeText(MyProfile.this, "Something Wrong", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Volley Error:- " + error.getMessage());
                Toast.makeText(MyProfile.this, "Volley Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("user_id", mySharedPreference.getUserId());
                return param;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
        RequestQueue queue = MyRequestQueue.get(this);
        queue.add(stringRequest);
    }

    /**
     * Sends every field to the update endpoint. Both an accepted and a rejected reply open
     * MainActivity; only a parse failure or a network error keeps the user on this screen.
     */
    private void updateProfile() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "https://catalog.example/dentals/dental/update_profile_data",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (!jsonObject.getBoolean("error")) {
                                Toast.makeText(MyProfile.this, "Profile Updated", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(MyProfile.this, MainActivity.class));
                            } else {
                                Toast.makeText(MyProfile.this, "Something Wrong", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(MyProfile.this, MainActivity.class));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(MyProfile.this, "Something Wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Volley Error:- " + error.getMessage());
                Toast.makeText(MyProfile.this, "Volley Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("user_id", mySharedPreference.getUserId());
                param.put("email", userEmail.getText().toString());
                param.put("mobile", contactNumber.getText().toString());
                param.put("first_name", firstName.getText().toString());
                param.put("middle_name", midName.getText().toString());
                param.put("last_name", lastName.getText().toString());
                param.put("specialization", specialization.getText().toString());
                param.put("qualification", qualification.getText().toString());
                // Joins the two parts back into one string, reversing the split in loadProfile:
                // "022" and "1234567" become "0221234567".
                param.put("telephone", stdCode.getText().toString() + telNo.getText().toString());
                param.put("address", txtAddress.getText().toString());
                param.put("state", userState.getText().toString());
                param.put("city", userCity.getText().toString());
                param.put("password", txtPassword.getText().toString());
                return param;
            }
        };
        // Uses a 12.5 second timeout with no retries, the same as loadProfile, so an update is
        // never resent automatically.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
        RequestQueue queue = MyRequestQueue.get(this);
        queue.add(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow, enabled in onCreate, behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
