/*
 * Shows the top-level categories as a two-column grid. onCreate wires an adapter to an empty list.
 * Only when the session reports being online does loadCategories post to URIs.component and append
 * each returned category before notifying the adapter. The adapter calls back into
 * onDownloadPriceList, which hands the file to the system DownloadManager. The options menu
 * filters the grid through the adapter's filter as the query changes, and routes to the cart, the
 * profile or login check, and logout.
 */
package com.cybeto.dynamichealthcare;

import android.app.DownloadManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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
import com.cybeto.dynamichealthcare.product.CartActivity;
import com.cybeto.dynamichealthcare.util.CheckPermition;
import com.cybeto.dynamichealthcare.util.MyRequestQueue;
import com.cybeto.dynamichealthcare.util.MySharedPreference;
import com.cybeto.dynamichealthcare.util.URIs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen: the top categories from the server as tiles, a search over them, the price list
 * download and the way to the cart, the profile and logout.
 */
public class MainActivity extends AppCompatActivity implements MainActivityAdapter.OnPriceListDownloadClick {
    private String TAG = MainActivity.class.getSimpleName();
    RecyclerView mainRecyclerView;
    MainActivityAdapter adapter;
    ArrayList<MainActivityPojo> arrayList;
    MySharedPreference mySharedPreference;
    /**
     * Obtained once in onCreate; onDownloadPriceList relies on it being set by then.
     */
    private DownloadManager downloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mySharedPreference = new MySharedPreference(this);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        mainRecyclerView = findViewById(R.id.mainRecyclerView);
        arrayList = new ArrayList<>();
        adapter = new MainActivityAdapter(this, arrayList);
        // Registers this activity as the adapter's price-list listener; without it
        // onDownloadPriceList is never reached from the grid.
        adapter.setInterface(this);
        mainRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mainRecyclerView.setAdapter(adapter);

        // When offline no request is made and the grid stays empty; nothing in this class retries
        // later.
        if (mySharedPreference.isOnline()) {
            loadCategories();
        }
    }

    /**
     * Called once from onCreate. Results are appended, not replaced, so a second call would list
     * each category twice.
     */
    private void loadCategories() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URIs.component, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getBoolean("error")) {
                        // The categories arrive under the key "user", and each element needs id,
                        // cat_name and image. A missing key throws out of the loop and skips the
                        // notify below.
                        JSONArray jsonArray = jsonObject.getJSONArray("user");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            MainActivityPojo mainActivityPojo = new MainActivityPojo();
                            mainActivityPojo.setId(object.getString("id"));
                            mainActivityPojo.setName(object.getString("cat_name"));
                            mainActivityPojo.setImage(object.getString("image"));
                            arrayList.add(mainActivityPojo);
                        }
                        // A single notify after the loop redraws the grid once for the whole
                        // batch.
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(MainActivity.this, "Something Wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Volley Error:- " + error.getMessage());
                // NoConnectionError subclasses NetworkError in Volley, so this test has to come
                // before the NetworkError branch. Errors matching no branch are only logged.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(MainActivity.this, "Network TimeoutError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(MainActivity.this, "AuthFailureError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(MainActivity.this, "ServerError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(MainActivity.this, "NetworkError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(MainActivity.this, "ParseError", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // One attempt with a 12.5-second timeout and no retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
        RequestQueue queue = MyRequestQueue.get(this);
        queue.add(stringRequest);
    }

    @Override
    public void onDownloadPriceList(String url) {
        // When CheckPermition.haveStoragePermission returns false, nothing is downloaded and this
        // method shows no message.
        if (CheckPermition.haveStoragePermission(this)) {
            // Takes everything after the last slash as the file name, e.g. .../lists/prices.pdf
            // gives prices.pdf. With no slash, lastIndexOf is -1 and +1 makes it 0, so the whole
            // string is used. A query string after the name stays in the name.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(fileName);
            request.setDescription("Downloading " + fileName);
            // VISIBILITY_VISIBLE shows the system notification while the download is in progress.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            // Saves under the public Downloads directory with the derived name. The transfer runs
            // in the system service, not in this activity.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            downloadManager.enqueue(request);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setQueryHint("search categories");
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks submit as handled, so the SearchView does not launch the
                // searchable activity; filtering has already happened on each change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every change, including the empty string when the query is cleared.
                adapter.getFilter().filter(newText);
                return true;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuCart:
                startActivity(new Intent(MainActivity.this, CartActivity.class));
                return true;
            case R.id.myProfile:
                // The profile opens only for a logged-in session; otherwise what happens is left
                // to checkLogin.
                if (mySharedPreference.isLoggedIn()) {
                    startActivity(new Intent(MainActivity.this, MyProfile.class));
                } else {
                    mySharedPreference.checkLogin();
                }
                return true;
            case R.id.logout:
                // This screen is not finished here; what follows logout is left to logoutUser.
                mySharedPreference.logoutUser();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
