/*
 * Shows the results of a search whose text arrives as the "se" intent extra. onCreate binds the
 * views and calls loadAllSearchedValue, which posts that text as the "name" form field and turns
 * the JSON reply into one flat list of category and product rows. The list is handed to a new
 * SearchedValueAdapter only after a reply whose top-level error flag is false; until then the
 * adapter field stays null. After loading, the action-bar search box narrows the loaded rows
 * through the adapter's filter instead of sending a new request, and the up arrow acts as a back
 * press.
 */
package com.cybeto.dynamichealthcare.search;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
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
import com.cybeto.dynamichealthcare.util.MyRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchedValueActivity extends AppCompatActivity {

    /**
     * Tag for Volley failure logs; JSON parse failures are logged under the separate tag "parse".
     */
    String TAG = "SearchedValueActivity";
    AutoCompleteTextView auto;
    RecyclerView allValueRecyclerview;
    /**
     * Filled by the response listener and then given to the adapter as the same list object, which
     * the adapter filters from.
     */
    ArrayList<SearchedValuePojo> arrayList;
    SearchedValueAdapter adapter;
    Intent i;
    /**
     * Read once in onCreate and sent unchanged as the request's "name" parameter.
     */
    String searchText;
    LinearLayout container;
    ProgressBar progressBar;
    ImageView noDataFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searched_value);

        // The up arrow enabled here is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        allValueRecyclerview = findViewById(R.id.allValueRecyclerview);
        container = findViewById(R.id.container);
        progressBar = findViewById(R.id.allSearchProgress);
        noDataFound = findViewById(R.id.noDataFound) ;

        //creating arrayList Object
        arrayList = new ArrayList<SearchedValuePojo>();

        //getting data for search
        i = getIntent();
        // Has to be set before loadAllSearchedValue runs, because getParams reads this field when
        // Volley builds the request body.
        searchText = i.getStringExtra("se");

        //making json request to load all searched value
        loadAllSearchedValue();
    }

    public void loadAllSearchedValue() {
        // The list stays hidden and the spinner shown until a response or an error arrives; both
        // listeners swap them back.
        container.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Both listeners run on the main thread, which is why they can change view visibility
        // directly.
        StringRequest allValueRequest = new StringRequest(Request.Method.POST, "http://store.example/files/api/search_cat" , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Restored before parsing starts, so the list area and spinner are back to normal
                // even when parsing throws.
                container.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A true flag means no results: only the no-data image is shown and no adapter
                    // is created. A missing flag throws and ends in the catch block.
                    boolean error = jsonObject.getBoolean("error");
                    if(!error) {
                        noDataFound.setVisibility(View.GONE);
                        JSONArray dataArray = jsonObject.getJSONArray("data");
                        // Each element of data is a group with its own error flag and a type.
                        // Groups flagged true or with a type other than category or product add
                        // nothing. Example: [{error:false,type:"category",cat:[two
                        // entries]},{error:true}] adds two rows.
                        for(int i=0;i<dataArray.length();i++) {
                            JSONObject arrObject = dataArray.getJSONObject(i);
                            boolean err = arrObject.getBoolean("error");
                            if(!err) {
                                String type = arrObject.getString("type");
                                // Category entries carry id, name, parent, type and level; the
                                // adapter later picks the card colour from level.
                                if(type.equals("category")) {
                                    JSONArray catArray = arrObject.getJSONArray("cat");
                                    for(int j=0;j<catArray.length();j++) {
                                        JSONObject catJsonObject = catArray.getJSONObject(j);
                                        SearchedValuePojo catObject = new SearchedValuePojo();
                                        catObject.setId(catJsonObject.getString("id"));
                                        catObject.setCatName(catJsonObject.getString("cat_name"));
                                        catObject.setParent(catJsonObject.getString("parent"));
                                        // The row's type comes from each entry, not from its
                                        // group, and the adapter branches on this value.
                                        catObject.setType(catJsonObject.getString("type"));
                                        catObject.setLevel(catJsonObject.getString("level"));
                                        arrayList.add(catObject);
                                    }
                                }else if(type.equals("product")) {
                                    // Product entries fill the display fields plus the extra data
                                    // that the adapter copies into the intent for the product
                                    // screen.
                                    JSONArray proArray = arrObject.getJSONArray("pro");
                                    for(int pr=0;pr<proArray.length();pr++) {
                                        JSONObject proJsonObject = proArray.getJSONObject(pr);
                                        SearchedValuePojo proObject = new SearchedValuePojo();
                                        proObject.setType(proJsonObject.getString("type"));
                                        proObject.setParent(proJsonObject.getString("parent"));
                                        proObject.setId(proJsonObject.getString("id"));
                                        proObject.setItem(proJsonObject.getString("item"));
                                        proObject.setImage(proJsonObject.getString("image"));
                                        proObject.setPrice(proJsonObject.getString("p_price"));
                                        proObject.setContent(proJsonObject.getString("p_content"));
                                        proObject.setDesc(proJsonObject.getString("p_desc"));
                                        proObject.setBrochureImage(proJsonObject.getString("brochure_image"));
                                        proObject.setRating(proJsonObject.getString("rating"));
                                        proObject.setScheme(proJsonObject.getString("scheme"));
                                        // Each variant becomes a name plus its value strings,
                                        // copied in order from variants_val.
                                        ArrayList<VariantsPojo> variantArray = new ArrayList<VariantsPojo>();
                                        JSONArray variants = proJsonObject.getJSONArray("variants");
                                        for(int jk=0;jk<variants.length();jk++) {
                                            JSONObject variantsObject = variants.getJSONObject(jk);
                                            VariantsPojo variantsPojo = new VariantsPojo();
                                            variantsPojo.setVariantName(variantsObject.getString("variants"));

                                             JSONArray jsonArrayValue = variantsObject.getJSONArray("variants_val");
                                            ArrayList<String> strings= new ArrayList<String>();
                                             for(int jk1=0;jk1<jsonArrayValue.length();jk1++) {
                                                strings.add(jsonArrayValue.getString(jk1));
                                             }
                                            variantsPojo.setVariantValue(strings);
                                            variantArray.add(variantsPojo);
                                        }
                                        proObject.setVariants(variantArray);
                                        proObject.setBrocherType(proJsonObject.getString("brocher_type"));
                                        arrayList.add(proObject);
                                    }
                                }
                            }
                        }
                        // Built only after every group has been parsed, so it sees the complete
                        // list; from here on, onQueryTextChange starts filtering.
                        adapter = new SearchedValueAdapter(SearchedValueActivity.this,arrayList);
                        allValueRecyclerview.setAdapter(adapter);
                        allValueRecyclerview.setLayoutManager(new LinearLayoutManager(SearchedValueActivity.this));
                        allValueRecyclerview.setHasFixedSize(true);
                    }else {
                        noDataFound.setVisibility(View.VISIBLE);
                    }
               } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("parse",e.getMessage());
                    Toast.makeText(SearchedValueActivity.this, "Exception Found", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Volley Error:- " + error.getMessage());
                container.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                // In Volley, NoConnectionError is a subclass of NetworkError, so it has to be
                // tested here, before the NetworkError branch, to get the timeout message. An
                // error matching none of these branches shows no toast.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(SearchedValueActivity.this, "Network TimeoutError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof AuthFailureError) {
                    Toast.makeText(SearchedValueActivity.this, "AuthFailureError", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(SearchedValueActivity.this, "ServerError", Toast.LENGTH_SHORT).show();

                } else if (error instanceof NetworkError) {
                    Toast.makeText(SearchedValueActivity.this, "NetworkError", Toast.LENGTH_SHORT).show();

                } else if (error instanceof ParseError) {
                    Toast.makeText(SearchedValueActivity.this, "ParseError", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<String, String>();
                param.put("name",searchText);
                return param;
            }
        };
        // A 12.5 second timeout with zero retries and a 0 backoff multiplier: the search is sent
        // once and fails with TimeoutError after that wait.
        allValueRequest.setRetryPolicy(new DefaultRetryPolicy( 12500, 0, 0.0f ));
        // The app's one queue, shared with every other request.
        RequestQueue queue = MyRequestQueue.get(this);
        queue.add(allValueRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Returning true marks the up arrow as handled so the superclass does not process
                // it again.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.custom_searched_menu,menu);
        SearchManager manager = (SearchManager) getSystemService(SEARCH_SERVICE);
        SearchView view = (SearchView) menu.findItem(R.id.cSearch).getActionView();
        view.setQueryHint("search results");
        // Links the search view to this activity's searchable configuration, which the system
        // service looks up by component name.
        view.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true tells SearchView the submit is handled, so it starts no search of
                // its own; filtering already happens as the text changes.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // the adapter only exists once results have loaded
                if (adapter != null) {
                    // Runs on every keystroke; an empty string brings back the full list.
                    adapter.getFilter().filter(newText);
                }
                return true;
            }
        });
        return true;
    }
}
