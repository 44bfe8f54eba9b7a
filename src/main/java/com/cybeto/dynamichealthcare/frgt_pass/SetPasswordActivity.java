/*
 * Handles the second step of a password reset. The email comes from the intent extra, and a
 * 130-second countdown starts as soon as the screen is created. When the user submits a code and a
 * matching new password, updatePassword posts email, password and token_code through Volley. The
 * countDownTimer field is shared by several paths: a parsed reply, the Up arrow and onDestroy all
 * cancel it. Any reply with "error" false ends on LoginActivity, whether or not the password
 * changed, and so does the timer running out.
 */
package com.cybeto.dynamichealthcare.frgt_pass;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.cybeto.dynamichealthcare.LoginActivity;
import com.cybeto.dynamichealthcare.R;
import com.cybeto.dynamichealthcare.util.MyRequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordActivity extends AppCompatActivity {
    EditText code, newPassword, confPassword;
    TextView chngPass, time;
    Intent intent;
    /**
     * Taken from the "email" extra in onCreate and sent unchanged as the account key in the reset
     * request.
     */
    String email;
    /**
     * Assigned in startCountdownTimer during onCreate; every later cancel call relies on onCreate
     * having run first.
     */
    CountDownTimer countDownTimer;
    private String TAG = SetPasswordActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        time = findViewById(R.id.time);
        chngPass = findViewById(R.id.chngPass);
        code = findViewById(R.id.code);
        newPassword = findViewById(R.id.newPassword);
        confPassword = findViewById(R.id.confPassword);

        intent = getIntent();
        email = intent.getStringExtra("email");

        // Started before the button listener is attached, so the window counts from when the
        // screen opens, not from the first tap.
        startCountdownTimer();

        chngPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three checks run without stopping early, so every field with a problem gets
                // its error marker in the same tap.
                boolean cancel = false;

                if (TextUtils.isEmpty(code.getText())) {
                    code.setError("Code is required!");
                    cancel = true;
                }

                if (TextUtils.isEmpty(newPassword.getText())) {
                    newPassword.setError("Password is required!");
                    cancel = true;
                }

                // Compares the exact strings; "abc" against "abd" fails. The error marker goes on
                // newPassword, not on the confirmation field. Two empty fields pass this check but
                // are already caught by the emptiness test above.
                if (!newPassword.getText().toString().equals(confPassword.getText().toString())) {
                    newPassword.setError("Password does not match!");
                    cancel = true;
                }

                if (!cancel) {
                    updatePassword();
                }
            }
        });
    }

    private void updatePassword() {
        final ProgressDialog pd = new ProgressDialog(SetPasswordActivity.this);
        pd.setMessage("Authenticating...");
        pd.show();
        StringRequest volleyRequest = new StringRequest(Request.Method.POST, "https://dental-clinic.example/dentals/dental/forget_passsword", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closed before parsing so a bad reply cannot leave the dialog showing.
                pd.cancel();
                try {
                    JSONObject jsnObj = new JSONObject(response);
                    boolean error = jsnObj.getBoolean("error");
                    if (!error) {
                        // "changes" is read only when "error" is false. When "error" is true
                        // nothing is shown and the timer keeps running.
                        boolean changes = jsnObj.getBoolean("changes");
                        if (changes) {
                            // Cancelled before leaving, so onFinish cannot open a second
                            // LoginActivity later.
                            countDownTimer.cancel();
                            Toast.makeText(SetPasswordActivity.this, "Password Changed", Toast.LENGTH_LONG).show();
                            // This activity is not finished here, so it stays in the back stack
                            // beneath LoginActivity.
                            startActivity(new Intent(SetPasswordActivity.this, LoginActivity.class));
                        } else {
                            // A rejected code also cancels the timer and leaves for LoginActivity,
                            // so another attempt has to start again from the first screen.
                            countDownTimer.cancel();
                            Toast.makeText(SetPasswordActivity.this, "Invalid Code", Toast.LENGTH_LONG).show();
                            startActivity(new Intent(SetPasswordActivity.this, LoginActivity.class));
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply shows a toast but leaves the timer running, so the user
                    // can retry until it expires.
                    e.printStackTrace();
                    Toast.makeText(SetPasswordActivity.this, "Something Wrong", Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Volley Error:- " + error.getMessage());
                pd.cancel();

                // NoConnectionError extends NetworkError in Volley, so it is tested first.
                // Unlisted error types show nothing, and on any network failure the countdown
                // continues.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(SetPasswordActivity.this, "Network TimeoutError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(SetPasswordActivity.this, "AuthFailureError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(SetPasswordActivity.this, "ServerError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(SetPasswordActivity.this, "NetworkError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(SetPasswordActivity.this, "ParseError", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                params.put("password", newPassword.getText().toString());
                params.put("token_code", code.getText().toString());
                return params;
            }
        };
        // A single attempt with a 12500 ms timeout and no backoff, the same policy as the email
        // check.
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(12500, 0, 0f);
        volleyRequest.setRetryPolicy(retryPolicy);
        RequestQueue requestQueue = MyRequestQueue.get(SetPasswordActivity.this);
        requestQueue.add(volleyRequest);
    }

    /**
     * Starts the reset window; stored in a field so the reply handlers, the Up arrow and onDestroy
     * can cancel it.
     */
    private void startCountdownTimer() {
        // 130000 ms total with a tick every 1000 ms. The returned timer is kept in the field so
        // other paths can cancel it.
        countDownTimer = new CountDownTimer(130000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates; 129400 ms left is shown as 129, so the first value
                // shown is usually 129, not 130.
                time.setText("Time remaining : " + millisUntilFinished / 1000);  //divide by 1000 to get into seconds
            }

            @Override
            public void onFinish() {
                Toast.makeText(SetPasswordActivity.this, "Time Out ! Request again to reset password.", Toast.LENGTH_LONG).show();
                // Started without finishing this activity, the same as the reply paths.
                startActivity(new Intent(SetPasswordActivity.this, LoginActivity.class));
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Back or the system closing the screen must not let the timer open LoginActivity later.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Stops the timer before going back; onDestroy cancels it again when the screen is
            // torn down.
            countDownTimer.cancel();
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
