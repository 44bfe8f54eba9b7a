/*
 * Handles the first step of a password reset. Tapping frgtPass checks that the email field is not
 * empty, then validateEmail shows a progress dialog and posts the email to the server's
 * check_email endpoint through Volley. The JSON reply carries an "error" flag, then a "validate"
 * flag, and when validation fails a "msg" text. A positive reply opens SetPasswordActivity and
 * passes the typed address along. Either listener closes the dialog first, so it never stays on
 * screen after a reply or failure.
 */
package com.cybeto.dynamichealthcare.frgt_pass;

import android.app.ProgressDialog;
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
import com.cybeto.dynamichealthcare.util.MyRequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {
    /**
     * Log tag used only in the Volley error listener.
     */
    private String TAG = ForgotPasswordActivity.class.getSimpleName();
    EditText emailId;
    TextView frgtPass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // The Up arrow this enables is handled in onOptionsItemSelected and acts like Back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        emailId = findViewById(R.id.emailId);
        frgtPass = findViewById(R.id.frgtPass);
        frgtPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked here, so any non-empty text, such as "abc", goes to
                // the server unchanged.
                boolean cancel = false;
                if (TextUtils.isEmpty(emailId.getText())) {
                    emailId.setError("Email is required!");
                    cancel = true;
                }
                if (!cancel) {
                    validateEmail();
                }
            }
        });
    }

    private void validateEmail() {
        // Final so both anonymous listeners can close it, whichever one Volley calls.
        final ProgressDialog pd = new ProgressDialog(ForgotPasswordActivity.this);
        pd.setMessage("Authenticating...");
        pd.show();
        StringRequest volleyRequest = new StringRequest(Request.Method.POST, "https://dental-clinic.example/dentals/dental/check_email", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closed before parsing, so the dialog also goes away when the reply is not valid
                // JSON.
                pd.cancel();
                try {
                    JSONObject jsnObj = new JSONObject(response);
                    // getBoolean throws JSONException when the key is missing or not a boolean;
                    // that lands in the catch below. When "error" is true nothing is shown and the
                    // user stays on this screen.
                    boolean error = jsnObj.getBoolean("error");
                    if (!error) {
                        boolean validate = jsnObj.getBoolean("validate");
                        if (validate) {
                            Toast.makeText(ForgotPasswordActivity.this, "Check your mail for reset password code.", Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(ForgotPasswordActivity.this, SetPasswordActivity.class);
                            // SetPasswordActivity reads this "email" extra and sends it back with
                            // the code and new password.
                            intent.putExtra("email", emailId.getText().toString());
                            startActivity(intent);
                        } else {
                            String msg = jsnObj.getString("msg");
                            // The empty-string prefix turns a null reference into the text "null"
                            // rather than failing; getString itself already returns a string.
                            Toast.makeText(ForgotPasswordActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed, so the user sees the dialog close with no
                    // message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Volley Error:- " + error.getMessage());
                pd.cancel();

                // Volley's NoConnectionError is a subclass of NetworkError, so it has to be tested
                // before the NetworkError branch or it would show "NetworkError". Any error type
                // not listed here shows no toast.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(ForgotPasswordActivity.this, "Network TimeoutError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(ForgotPasswordActivity.this, "AuthFailureError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(ForgotPasswordActivity.this, "ServerError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(ForgotPasswordActivity.this, "NetworkError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(ForgotPasswordActivity.this, "ParseError", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", emailId.getText().toString());
                return params;
            }
        };
        // 12500 ms socket timeout with 0 retries and backoff 0 means exactly one attempt; a server
        // that never answers shows the timeout toast after about 12.5 s.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(12500, 0, 0f);
        volleyRequest.setRetryPolicy(retryPolicy);
        // Adding the request runs it asynchronously, and Volley's default delivery calls the
        // listeners back on the main thread.
        RequestQueue requestQueue = MyRequestQueue.get(ForgotPasswordActivity.this);
        requestQueue.add(volleyRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // android.R.id.home is the Up arrow. It is consumed here so the superclass does not handle
        // it a second time.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
