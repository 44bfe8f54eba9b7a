/*
 * Signs a user in. The login button first checks that both fields are filled, then login() posts
 * the email and password as form fields to URIs.loginUrl through the shared Volley queue. A reply
 * whose error flag is false carries a user object, whose fields go into MySharedPreference through
 * createLoginSession; then MainActivity opens and this screen finishes. A reply with error true
 * shows the server's msg, and a transport failure shows a toast naming the Volley error class. The
 * forgot-password and register links only start their screens.
 */
package com.cybeto.dynamichealthcare;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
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
import com.cybeto.dynamichealthcare.frgt_pass.ForgotPasswordActivity;
import com.cybeto.dynamichealthcare.product.RegisterCheckoutActivity;
import com.cybeto.dynamichealthcare.util.MyRequestQueue;
import com.cybeto.dynamichealthcare.util.MySharedPreference;
import com.cybeto.dynamichealthcare.util.URIs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs a registered user in with email and password and keeps the profile the server returns in
 * the session; links to password reset and to registering with an order.
 */
public class LoginActivity extends AppCompatActivity {
    private String TAG = LoginActivity.class.getSimpleName();
    EditText loginId, loginPassword;
    TextView loginButton, forgotPassword, register;
    MySharedPreference mySharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Created before any click can reach login(), whose success handler writes the session
        // through it.
        mySharedPreference = new MySharedPreference(this);

        loginId = findViewById(R.id.loginId);
        loginPassword = findViewById(R.id.loginPassword);
        loginButton = findViewById(R.id.loginButton);
        forgotPassword = findViewById(R.id.forgotPassword);
        register = findViewById(R.id.register);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both checks always run, so an empty email and an empty password are flagged
                // together rather than one per tap. Only emptiness is tested: whitespace-only
                // input passes and goes to the server.
                boolean cancel = false;
                if (TextUtils.isEmpty(loginId.getText())) {
                    loginId.setError("Email is required!");
                    cancel = true;
                }
                if (TextUtils.isEmpty(loginPassword.getText())) {
                    loginPassword.setError("Password is required!");
                    cancel = true;
                }
                if (!cancel) {
                    login();
                }
            }
        });
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, RegisterCheckoutActivity.class));
            }
        });
    }

    /**
     * Builds and queues one POST and returns at once. The result arrives later on the main thread
     * through either the listener or the error listener.
     */
    private void login() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URIs.loginUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean throws JSONException when the reply has no error key or the key
                    // is not a boolean. That lands in the catch below, which only prints the
                    // trace, so the user sees no message.
                    if (!jsonObject.getBoolean("error")) {
                        JSONObject user = jsonObject.getJSONObject("user");
                        // All fifteen getString calls are evaluated before createLoginSession
                        // runs. If any user field is missing, the JSONException skips both the
                        // session write and the navigation, so no half-filled session is saved.
                        // The last argument is the literal "custom".
                        mySharedPreference.createLoginSession(user.getString("id"), user.getString("first_name"), user.getString("middle_name"), user.getString("last_name"), user.getString("specialization"), user.getString("qualification"), user.getString("telephone"), user.getString("mobile"), user.getString("email"), user.getString("password"), user.getString("address"), user.getString("state"), user.getString("city"), user.getString("sex"), user.getString("pincode"), "custom");
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        // Removing this screen from the back stack means Back from MainActivity
                        // does not return to the login form.
                        finish();
                    } else {
                        // The empty-string prefix turns the message into a String. A missing msg
                        // key throws and ends in the catch instead.
                        Toast.makeText(LoginActivity.this, "" + jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Volley Error:- " + error.getMessage());
                // Order matters: in Volley NoConnectionError is a subclass of NetworkError, so it
                // must be tested before the NetworkError branch to get the timeout message. Any
                // error matching none of the branches is only logged.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(LoginActivity.this, "Network TimeoutError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(LoginActivity.this, "AuthFailureError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(LoginActivity.this, "ServerError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(LoginActivity.this, "NetworkError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(LoginActivity.this, "ParseError", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body and form-encodes these
                // pairs, so the fields' text at that moment is what is sent.
                Map<String, String> params = new HashMap<>();
                params.put("email", loginId.getText().toString());
                params.put("password", loginPassword.getText().toString());
                return params;
            }
        };
        // A 12500 ms timeout with zero retries and a zero backoff multiplier gives one attempt,
        // abandoned after 12.5 seconds, so the credentials are never resent.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
        RequestQueue requestQueue = MyRequestQueue.get(LoginActivity.this);
        requestQueue.add(stringRequest);
    }
}
