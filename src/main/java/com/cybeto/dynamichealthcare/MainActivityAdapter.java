/*
 * Shows the top-level catalog categories as tiles, each with a name, an id and a remote image, and
 * narrows them by name prefix through its Filter. Tapping a tile does one of two things: it hands
 * a fixed price-list address to the OnPriceListDownloadClick listener, or it posts the category id
 * to the server. For a posted id, the JSON reply decides what opens: ProductActivity with a parsed
 * product list, or SubCategoryActivity with subcategories. arrayList holds every category, while
 * binding and item count read filterArrayList, which publishResults swaps before refreshing. The
 * listener must be set through setInterface before a price-list tile is tapped.
 */
package com.cybeto.dynamichealthcare;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bumptech.glide.Glide;
import com.cybeto.dynamichealthcare.product.ProductActivity;
import com.cybeto.dynamichealthcare.product.ProductDetailPojo;
import com.cybeto.dynamichealthcare.subcategory.SubCategoryActivity;
import com.cybeto.dynamichealthcare.subcategory.SubCategoryPojo;
import com.cybeto.dynamichealthcare.util.MyRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityAdapter extends RecyclerView.Adapter<MainActivityAdapter.MyviewHolder> implements Filterable {
    private Context context;
    String TAG = "MainActivityAdapter";
    /**
     * arrayList is the full list given to the constructor and is never replaced. filterArrayList
     * starts as the same list object and afterwards holds whatever the last filter pass published,
     * so adapter positions always index filterArrayList.
     */
    private ArrayList<MainActivityPojo> arrayList, filterArrayList;
    /**
     * Rebuilt on every bind and filled by a click's server reply, then sent as an Intent extra to
     * ProductActivity.
     */
    private ArrayList<ProductDetailPojo> productArray;
    /**
     * Rebuilt on every bind and filled by a click's server reply, then sent as an Intent extra to
     * SubCategoryActivity.
     */
    private ArrayList<SubCategoryPojo> subCategoryArray;
    OnPriceListDownloadClick onPriceListDownloadClick;

    /**
     * Receives the price-list address when a tile named PRICE LIST is tapped; the host supplies it
     * through setInterface.
     */
    public interface OnPriceListDownloadClick {
        void onDownloadPriceList(String url);
    }

    /**
     * No copy is made, so both list fields start as the caller's own list object.
     */
    public MainActivityAdapter(Context context, ArrayList<MainActivityPojo> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.filterArrayList = arrayList;
    }

    @Override
    public MyviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.content_main_item_design, null);
        return new MyviewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyviewHolder holder, int position) {
        // Reads from the filtered list, so position refers to what is currently shown, not to the
        // full list.
        final MainActivityPojo mainActivityPojo = filterArrayList.get(position);
        productArray = new ArrayList<>();
        subCategoryArray = new ArrayList<>();
        holder.name.setText(mainActivityPojo.getName());
        holder.iid.setText(mainActivityPojo.getId());
        // The image field is only a file name, appended to the server's image folder address.
        Glide.with(context).load("http://catalog.example/dentals/" + mainActivityPojo.getImage()).into(holder.image);
        // The listener captures this position's pojo, so the request parameter and the Intent
        // extras below use the tapped tile's own id and name.
        holder.wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "PRICE LIST" tile hands a download URL to the listener instead of opening a category
                if (holder.name.getText().toString().equalsIgnoreCase("PRICE LIST") ) {
                    // The listener field starts null and is used here without a check, so
                    // setInterface must have been called before this tile is tapped.
                    onPriceListDownloadClick.onDownloadPriceList("http://catalog.example/dentals/dental/price_list");
                } else {
                    // Any other tile posts its id as cat_id; what opens next depends on the
                    // reply's status field, not on anything known locally.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST,
                            "http://catalog.example/dentals/dental/sub_category",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        Log.d(TAG, response);
                                        // If error is true, nothing happens at all: no toast and
                                        // no navigation. A missing error key throws JSONException
                                        // and lands in the catch below.
                                        if (!jsonObject.getBoolean("error")) {

                                            if (jsonObject.getString("status").equals("product")) {

                                                // Both branches read their entries from the array
                                                // named user.
                                                JSONArray jsonArray = jsonObject.getJSONArray("user");

                                                // Cleared before filling, so a reply never appends
                                                // to entries left on the list from an earlier one.
                                                productArray.clear();

                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject object = jsonArray.getJSONObject(i);
                                                    ProductDetailPojo productDetailPojo = new ProductDetailPojo();

                                                    productDetailPojo.setId(object.getString("id"));
                                                    productDetailPojo.setProductImage(object.getString("image"));
                                                    productDetailPojo.setItem(object.getString("item"));
                                                    productDetailPojo.setPrice(object.getString("p_price"));
                                                    productDetailPojo.setContent(object.getString("p_content"));
                                                    productDetailPojo.setBrochureImage(object.getString("brochure_image"));
                                                    productDetailPojo.setDesc(object.getString("p_desc"));
                                                    productDetailPojo.setScheme(object.getString("scheme"));

                                                    // Each variant entry carries a name under variants
                                                    // and a string array under variants_val. For
                                                    // example,
                                                    // {"variants":"Size","variants_val":["S","M"]}
                                                    // becomes a VariantsPojo named Size with values S
                                                    // and M.
                                                    ArrayList<VariantsPojo> variantsPojoArrayList = new ArrayList<>();
                                                    JSONArray variants = object.getJSONArray("variants");
                                                    for (int j = 0; j < variants.length(); j++) {
                                                        JSONObject variantsObject = variants.getJSONObject(j);
                                                        VariantsPojo variantsPojo = new VariantsPojo();
                                                        variantsPojo.setVariantName(variantsObject.getString("variants"));
                                                        JSONArray jsonArrayValue = variantsObject.getJSONArray("variants_val");
                                                        ArrayList<String> stringArrayList = new ArrayList<>();
                                                        for (int k = 0; k < jsonArrayValue.length(); k++) {
                                                            stringArrayList.add(jsonArrayValue.getString(k));
                                                        }
                                                        variantsPojo.setVariantValue(stringArrayList);
                                                        variantsPojoArrayList.add(variantsPojo);
                                                    }
                                                    productDetailPojo.setVariants(variantsPojoArrayList);
                                                    productDetailPojo.setRating(object.getString("rating"));
                                                    // The server key is spelled brocher_type and must
                                                    // match exactly, or getString throws and the whole
                                                    // reply is dropped with a toast.
                                                    productDetailPojo.setBroucherType(object.getString("brocher_type"));
                                                    productArray.add(productDetailPojo);
                                                }

                                                // Reached only after every product parsed, so one
                                                // bad entry stops navigation entirely.
                                                Intent intent = new Intent(context, ProductActivity.class);
                                                intent.putExtra("proArray", productArray);
                                                intent.putExtra("id", mainActivityPojo.getId());
                                                intent.putExtra("catnName", mainActivityPojo.getName());
                                                context.startActivity(intent);
                                            } else if (jsonObject.getString("status").equals("category")) {
                                                JSONArray jsonArray = jsonObject.getJSONArray("user");

                                                subCategoryArray.clear();

                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject object = jsonArray.getJSONObject(i);
                                                    SubCategoryPojo subCategoryPojo = new SubCategoryPojo();
                                                    subCategoryPojo.setId(object.getString("id"));
                                                    subCategoryPojo.setCatName(object.getString("cat_name"));
                                                    subCategoryArray.add(subCategoryPojo);
                                                }

                                                Intent intent = new Intent(context, SubCategoryActivity.class);
                                                intent.putExtra("subCatArray", subCategoryArray);
                                                intent.putExtra("id", mainActivityPojo.getId());
                                                intent.putExtra("name", mainActivityPojo.getName());
                                                context.startActivity(intent);
                                            } else {
                                                // Any other status value shows a toast and opens
                                                // nothing.
                                                Toast.makeText(context, "No any process", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // Any missing key or wrong type anywhere in the reply ends
                                        // here. By then part of a list may already be filled, but
                                        // no activity has started.
                                        e.printStackTrace();
                                        Toast.makeText(context, "Something Wrong", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, "Volley Error:- " + error.getMessage());
                            // In Volley, NoConnectionError is a subclass of NetworkError, so it
                            // must be tested before the NetworkError branch to get the timeout
                            // message. An error matching none of these branches produces only the
                            // log line.
                            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                                Toast.makeText(context, "Network TimeoutError", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof AuthFailureError) {
                                Toast.makeText(context, "AuthFailureError", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ServerError) {
                                Toast.makeText(context, "ServerError", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof NetworkError) {
                                Toast.makeText(context, "NetworkError", Toast.LENGTH_SHORT).show();
                            } else if (error instanceof ParseError) {
                                Toast.makeText(context, "ParseError", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> params = new HashMap<>();
                            params.put("cat_id", mainActivityPojo.getId());
                            return params;
                        }
                    };
                    // Sets a 12.5 second timeout with zero retries and no backoff, so a slow
                    // server produces one TimeoutError rather than a repeated POST.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0F));
                    RequestQueue queue = MyRequestQueue.get(context);
                    queue.add(stringRequest);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, matching what onBindViewHolder indexes.
        return filterArrayList.size();
    }

    /**
     * Caches the row's views once per inflated layout; iid shows the category id alongside the
     * name.
     */
    class MyviewHolder extends RecyclerView.ViewHolder {
        TextView name, iid;
        ImageView image;
        LinearLayout wrap;

        public MyviewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            image = itemView.findViewById(R.id.image);
            wrap = itemView.findViewById(R.id.wrap);
            iid = itemView.findViewById(R.id.iid);
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs off the main thread, so the shown list is only replaced in publishResults.
                ArrayList<MainActivityPojo> result;
                // An empty query publishes the full list object itself, restoring every tile.
                if (charString.isEmpty()) {
                    result = arrayList;
                } else {
                    ArrayList<MainActivityPojo> filteredList = new ArrayList<>();
                    for (MainActivityPojo data : arrayList) {
                        // Matches name prefixes only, ignoring case. The query "im" keeps
                        // "Implants" but not "Dental Implants".
                        if (data.getName().toLowerCase().startsWith(charString.toLowerCase())) {
                            filteredList.add(data);
                        }
                    }
                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps the shown list on the main thread, then redraws every row, since no
                // per-item differences are computed.
                filterArrayList = (ArrayList<MainActivityPojo>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Replaces any earlier listener; only the last one set receives price-list taps.
     */
    public void setInterface(OnPriceListDownloadClick onPriceListDownloadClick) {
        this.onPriceListDownloadClick = onPriceListDownloadClick;
    }
}
