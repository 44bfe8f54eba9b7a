/*
 * Stores the signed-in user's session and profile in a private SharedPreferences file, and sends
 * the app to LoginActivity when no session exists. Each createLoginSession call writes the login
 * flag and fields and commits them together. The getters read them back with empty defaults, and
 * logoutUser wipes the file. isOnline also uses the stored context to check connectivity and warn
 * the user.
 */
package com.cybeto.dynamichealthcare.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.cybeto.dynamichealthcare.LoginActivity;

public class MySharedPreference {
    private static final String KEY_USER_ID = "keyuserid";
    private static final String KEY_USER_NAME = "keyusername";
    private static final String KEY_USER_EMAIL = "keyuseremail";
    private static final String KEY_USER_FNAME = "keyuserfname";
    private static final String KEY_USER_MNAME = "keyusermname";
    private static final String KEY_USER_LNAME = "keyuserlname";
    private static final String KEY_SPECIALIZATION = "keyspecialization";
    private static final String KEY_QUALIFICATION = "keyqualification";
    private static final String KEY_STATE = "keystate";
    private static final String KEY_CITY = "keycity";
    private static final String KEY_ADDRESS = "keyaddress";
    private static final String KEY_TELEPHONE = "keytelephone";
    private static final String KEY_MOBILE = "keymobile";
    private static final String KEY_PASSWORD = "keypassword";
    private static final String KEY_SEX = "keysex";
    private static final String KEY_PINCODE = "keypincode";
    private static final String KEY_LOGIN_THROUGH = "keyloginthrough";
    private static final String SHARED_PREF_NAME = "dynamichealthcarepref";
    private static final String IS_LOGIN = "isloggedin";

    /**
     * This field is static, so every instance shares it and each constructor call replaces it.
     * checkLogin, logoutUser and isOnline use whichever context was passed last.
     */
    private static Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    public MySharedPreference(Context c){
        this.context = c;
        preferences = context.getSharedPreferences(SHARED_PREF_NAME,Context.MODE_PRIVATE);
        // One editor serves the whole instance, and its pending writes reach disk only at commit.
        editor = preferences.edit();
    }

    public boolean isLoggedIn() {
        return preferences.getBoolean(IS_LOGIN, false);
    }

    /**
     * The short form sets only these keys and leaves profile fields from any earlier full session
     * in place. It is the only writer of KEY_USER_NAME.
     */
    public void createLoginSession(String userId, String email, String name, String loginThrough) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_USER_ID, userId);
        editor.putString(KEY_USER_EMAIL, email);
        editor.putString(KEY_USER_NAME, name);
        editor.putString(KEY_LOGIN_THROUGH, loginThrough);
        editor.commit();
    }

    /**
     * The full form writes the whole profile but not the user name, and it ignores its password
     * parameter.
     */
    public void createLoginSession(String userId,String fName,String mName,String lName,String specialization,
          String qualification,String telephone,String mobile, String email, String password, String address,
          String state, String city, String sex, String pincode, String loginThrough) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_USER_ID, userId);
        editor.putString(KEY_USER_EMAIL, email);
        editor.putString(KEY_USER_FNAME, fName);
        editor.putString(KEY_USER_MNAME, mName);
        editor.putString(KEY_USER_LNAME, lName);
        editor.putString(KEY_SPECIALIZATION,specialization);
        editor.putString(KEY_QUALIFICATION,qualification);
        editor.putString(KEY_STATE,state);
        editor.putString(KEY_CITY,city);
        editor.putString(KEY_ADDRESS,address);
        editor.putString(KEY_TELEPHONE,telephone);
        editor.putString(KEY_MOBILE,mobile);
        // The password is not kept on the device; a copy from an earlier session is removed.
        editor.remove(KEY_PASSWORD);
        editor.putString(KEY_SEX,sex);
        editor.putString(KEY_PINCODE,pincode);
        editor.putString(KEY_LOGIN_THROUGH, loginThrough);
        // commit writes synchronously, and its boolean result is discarded.
        editor.commit();
    }

    public String getFirstName(){
        return preferences.getString(KEY_USER_FNAME, "");
    }

    public String getMidName(){
        return preferences.getString(KEY_USER_MNAME, "");
    }

    public String getLastName(){
        return preferences.getString(KEY_USER_LNAME, "");
    }

    public String getSpecialization(){
        return preferences.getString(KEY_SPECIALIZATION, "");
    }

    public String getQualification(){
        return preferences.getString(KEY_QUALIFICATION, "");
    }

    public String getTelephoneNumber(){
        return preferences.getString(KEY_TELEPHONE, "");
    }

    public String getMobileNumber(){
        return preferences.getString(KEY_MOBILE, "");
    }

    public String getEmail(){
        return preferences.getString(KEY_USER_EMAIL, "");
    }

    /**
     * Returns the empty default after the full createLoginSession, which removes this key.
     */
    public String getPassword(){
        return preferences.getString(KEY_PASSWORD, "");
    }

    public String getSex(){
        return preferences.getString(KEY_SEX, "");
    }

    public String getPincode(){
        return preferences.getString(KEY_PINCODE, "");
    }

    public String getState(){
        return preferences.getString(KEY_STATE, "");
    }

    public String getCity(){
        return preferences.getString(KEY_CITY, "");
    }

    public String getAddress(){
        return preferences.getString(KEY_ADDRESS, "");
    }

    public String getUserId() {
        // Defaults to the text "0" when no session has stored an id.
        return preferences.getString(KEY_USER_ID, "0");
    }

    public String getUserName() {
        return preferences.getString(KEY_USER_NAME, "");
    }

    public String getUserEmail() {
        // Reads the same key as getEmail.
        return preferences.getString(KEY_USER_EMAIL, "");
    }

    public void checkLogin() {
        if (!isLoggedIn()) {
            Intent i = new Intent(context, LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK lets startActivity work when context is not an Activity. CLEAR_TOP drops
            // activities above an existing LoginActivity in the task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    public String loginThrough(){
        // Falls back to "custom" when no login method was saved, including after logout.
        return preferences.getString(KEY_LOGIN_THROUGH, "custom");
    }

    public void logoutUser() {
        editor.putBoolean(IS_LOGIN, false);
        // On commit, SharedPreferences applies clear before any puts, whatever their call order,
        // so the file ends up holding only isloggedin set to false.
        editor.clear();
        editor.commit();
        Intent i = new Intent(context, LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and the null check
        // turns that into false.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
            return true;
        } else {
            // Every false result also shows a toast, so this must run on a thread with a Looper,
            // such as the main thread.
            Toast.makeText(context, "No Internet Connection!", Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
