/*
 * Searches for products by the term passed in the "se" extra and shows the matches in a list.
 * loadAllSearchedValue posts the term as "name" and parses the reply's "pro" array into
 * SearchedValuePojo objects, each with its nested variants. It then hands the list to
 * SearchSchemeAdapter. While the request is in flight, the progress bar replaces the content, and
 * both listeners switch them back. An empty result or an error flag from the server shows the
 * dataNotFound image.
 */
package com.cybeto.dynamichealthcare.scheme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.cybeto.dynamichealthcare.VariantsPojo;
import com.cybeto.dynamichealthcare.search.SearchedValuePojo;
import com.cybeto.dynamichealthcare.util.MyRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSchemeActivity extends AppCompatActivity {

    RecyclerView schemeRecyclerview;
    LinearLayout contain;
    ProgressBar progressBar;
    /**
     * searchText holds the "se" extra read in onCreate and is sent as the request's "name"
     * parameter.
     */
    String TAG = SearchSchemeActivity.class.getSimpleName(), searchText;
    /**
     * Created once in onCreate; every parsed reply appends to it.
     */
    ArrayList<SearchedValuePojo> arrayList;
    ImageView dataNotFound;
    Intent i;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_scheme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        schemeRecyclerview=findViewById(R.id.schemeRecyclerview);
        contain = findViewById(R.id.contain);
        progressBar = findViewById(R.id.schemeSearchProgress);
        dataNotFound=findViewById(R.id.dataNotFound);
        arrayList = new ArrayList<SearchedValuePojo>();

        i = getIntent();
        // The search term comes from whoever started this activity, under the key "se".
        searchText = i.getStringExtra("se");

        // The search runs once per onCreate, so a recreated activity sends it again.
        loadAllSearchedValue();
    }

    public void loadAllSearchedValue() {
        // The results area stays hidden until a reply or an error arrives; both listeners restore
        // it first thing.
        contain.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);


        StringRequest searchRequest = new StringRequest(Request.Method.POST, "http://shop.example/dentals/dental/get_deals_product", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                contain.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    if (!jsonObject.getBoolean("error")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("pro");
                        // The empty-result image is set from the array size before any element is
                        // parsed. If parsing fails later, the image stays hidden even though no
                        // list is set.
                        if(jsonArray.length()>0){
                            dataNotFound.setVisibility(View.GONE);
                        } else {
                            dataNotFound.setVisibility(View.VISIBLE);
                        }

                        // Every element must carry every field read below. One missing key throws
                        // a JSONException that skips the remaining elements and the adapter setup,
                        // ending in the toast in the catch.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject innerObject = jsonArray.getJSONObject(i);

                            final SearchedValuePojo searchedValuePojo = new SearchedValuePojo();
                            searchedValuePojo.setId(innerObject.getString("id"));
                            searchedValuePojo.setItem(innerObject.getString("item"));
                            searchedValuePojo.setImage(innerObject.getString("image"));
                            searchedValuePojo.setPrice(innerObject.getString("p_price"));
                            searchedValuePojo.setContent(innerObject.getString("p_content"));
                            searchedValuePojo.setDesc(innerObject.getString("p_desc"));
                            searchedValuePojo.setBrochureImage(innerObject.getString("brochure_image"));
                            searchedValuePojo.setRating(innerObject.getString("rating"));
                            searchedValuePojo.setScheme(innerObject.getString("scheme"));

                            ArrayList<VariantsPojo> variantsPojoArrayList = new ArrayList<>();

                            // Each variant has a name under "variants" and a list of values under
                            // "variants_val". For example,
                            // {"variants":"Size","variants_val":["S","M"]} becomes a VariantsPojo
                            // named Size with the values S and M.
                            JSONArray variants = innerObject.getJSONArray("variants");
                            for (int j = 0; j < variants.length(); j++) {
                                JSONObject variantsObject = variants.getJSONObject(j);
                                VariantsPojo variantsPojo = new VariantsPojo();

                                variantsPojo.setVariantName(variantsObject.getString("variants"));
                                JSONArray jsonArrayValue = variantsObject.getJSONArray("variants_val");
                                ArrayList<String> strings = new ArrayList<>();
                                for (int k = 0; k < jsonArrayValue.length(); k++) {
                                    strings.add(jsonArrayValue.getString(k));
                                }
                                variantsPojo.setVariantValue(strings);
                                variantsPojoArrayList.add(variantsPojo);
                            }
                            searchedValuePojo.setVariants(variantsPojoArrayList);
                            // brocher_type is read only after the variants, so a bad variants
                            // array stops parsing before this field is set.
                            searchedValuePojo.setBrocherType(innerObject.getString("brocher_type"));

                            arrayList.add(searchedValuePojo);
                        }

                        // The adapter is attached only after the whole array has parsed, so the
                        // list never shows a partial result.
                        SearchSchemeAdapter searchSchemeAdapter = new SearchSchemeAdapter(SearchSchemeActivity.this, arrayList);
                        schemeRecyclerview.setAdapter(searchSchemeAdapter);
                        schemeRecyclerview.setLayoutManager(new LinearLayoutManager(SearchSchemeActivity.this));
                        // The RecyclerView's own size is declared independent of how many items
                        // the adapter holds.
                        schemeRecyclerview.setHasFixedSize(true);

                    } else {
                        // When the server reports an error, only the not-found image is shown and
                        // no adapter is set.
                        dataNotFound.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("parse", e.getMessage());
                    Toast.makeText(SearchSchemeActivity.this, "Exception Found", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Volley Error:- " + error.getMessage());
                contain.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // NoConnectionError is a subclass of Volley's NetworkError, so it is tested before
                // the NetworkError branch. Errors that match no branch are only logged.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(SearchSchemeActivity.this, "Network TimeoutError", Toast.LENGTH_SHORT).show();

                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(SearchSchemeActivity.this, "AuthFailureError", Toast.LENGTH_SHORT).show();

                } else if (error instanceof ServerError) {
                    Toast.makeText(SearchSchemeActivity.this, "ServerError", Toast.LENGTH_SHORT).show();

                } else if (error instanceof NetworkError) {
                    Toast.makeText(SearchSchemeActivity.this, "NetworkError", Toast.LENGTH_SHORT).show();

                } else if (error instanceof ParseError) {
                    Toast.makeText(SearchSchemeActivity.this, "ParseError", Toast.LENGTH_SHORT).show();

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The search term reaches the server as the form field "name" in the POST body.
                params.put("name", searchText);
                return params;
            }
        };
        // A single attempt that times out after 12500 ms, with no retries and no backoff.
        searchRequest.setRetryPolicy(new DefaultRetryPolicy(
                12500,
                0,
                0.0F));

        RequestQueue requestQueue = MyRequestQueue.get(SearchSchemeActivity.this);
        requestQueue.add(searchRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
