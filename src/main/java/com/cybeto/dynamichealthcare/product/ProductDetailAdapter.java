/*
 * Shows a searchable list of products as RecyclerView cards, each with text, a rating, images, a
 * brochure link, one spinner per variant and an add-to-cart button. onBindViewHolder fills a
 * MyHolder from filteredArrayList and builds the spinners through createScreen and createSpinner.
 * It wires clicks to the image dialog (productImageScreen, which fetches the image names with
 * loadBanner and pages them with ProductImageAdapter), to the brochure dialog, or to the download
 * callback. Spinner choices collect in the shared string productVariants, tied to one row by pos,
 * and the add-to-cart click turns them into an AddProductPojo for DatabaseManager. setInterface
 * and setInterfaceForCart must be called before the first word/pdf brochure click or add-to-cart
 * click, because those clicks call the stored callbacks without a null check.
 */
package com.cybeto.dynamichealthcare.product;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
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
import com.cybeto.dynamichealthcare.R;
import com.cybeto.dynamichealthcare.VariantsPojo;
import com.cybeto.dynamichealthcare.scheme.SearchSchemeActivity;
import com.cybeto.dynamichealthcare.util.DatabaseManager;
import com.cybeto.dynamichealthcare.util.MyRequestQueue;
import com.cybeto.dynamichealthcare.util.MySharedPreference;
import com.emrekose.pinchzoom.Touch;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * getFilter swaps which list the adapter shows, so every position passed in by RecyclerView
 * indexes filteredArrayList, never arrayList.
 */
public class ProductDetailAdapter extends RecyclerView.Adapter<ProductDetailAdapter.MyHolder> implements Filterable {

    Context context;
    /**
     * arrayList is the full product set the filter searches. filteredArrayList is what
     * getItemCount and onBindViewHolder read, and it starts as the very same list object.
     */
    ArrayList<ProductDetailPojo> arrayList, filteredArrayList;
    MySharedPreference mySharedPreference;
    DatabaseManager mDatabase;
    /**
     * Overwritten by every createSpinner call, so it holds only the most recently built spinner.
     */
    Spinner spinner;
    /**
     * Reassigned on every bind, so it holds the variants of the row bound last, not necessarily
     * those of the row whose button is clicked.
     */
    ArrayList<VariantsPojo> arrayListOfVariantsPojo;
    /**
     * Every spinner built by createScreen is appended here, across all rows, so the add-to-cart
     * click can reset them together.
     */
    ArrayList<Spinner> spinnerArrayList;
    private String TAG = "ProductDetailAdapterOld";
    OnFileDownloadClick onFileDownloadClick;
    OnUpdateCartQuantity onUpdateCartQuantity;

    public ProductDetailAdapter(Context context, ArrayList<ProductDetailPojo> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        this.filteredArrayList = arrayList;
        mySharedPreference = new MySharedPreference(context);
        mDatabase = new DatabaseManager(context);
        arrayListOfVariantsPojo = new ArrayList<>();
        spinnerArrayList = new ArrayList<>();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.product_item_detail, parent, false);
        MyHolder myHolder = new MyHolder(view);

        return myHolder;
    }

    /**
     * productVariants holds the chosen variants as "name:value," pairs, e.g. "Size:M,Color:Red,".
     * It is shared by all rows, and pos is the adapter position whose spinners produced it.
     */
    String productVariants = "";
    int pos = 0;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        ProductDetailPojo productDetailPojo = filteredArrayList.get(position);
        String product_url = productDetailPojo.getProductImage();
        String brochure_url = productDetailPojo.getBrochureImage();
        String id = productDetailPojo.getId();
        holder.item.setText(productDetailPojo.getItem());
        holder.price.setText(productDetailPojo.getPrice());
        holder.content.setText(productDetailPojo.getContent());
        holder.brochureType.setText(productDetailPojo.getBroucherType());
        holder.schemes.setText(productDetailPojo.getScheme());

        // getScheme must not return null. An empty scheme hides the schemes link.
        if (productDetailPojo.getScheme().isEmpty()) {
            holder.schemes.setVisibility(View.GONE);
        } else {
            holder.schemes.setVisibility(View.VISIBLE);
        }

        holder.schemes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SearchSchemeActivity.class);
                // Passes the product name as the "se" extra to SearchSchemeActivity.
                intent.putExtra("se", holder.item.getText().toString());
                context.startActivity(intent);
            }
        });

        // The rating string is parsed as a float, so a null or non-numeric rating throws here and
        // the bind stops.
        holder.ratingBar.setRating(Float.parseFloat(productDetailPojo.getRating()));

        // Image names are relative, so the shop base path is put in front of them before loading.
        Glide.with(context).load("http://shop.example/dentals/" + productDetailPojo.getProductImage()).into(holder.productImage);
        Glide.with(context).load("http://shop.example/dentals/" + productDetailPojo.getBrochureImage()).into(holder.brochureImage);

        holder.productImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The product id selects which image set loadBanner fetches for the dialog.
                productImageScreen(id, product_url);
            }
        });

        // Here we code for dynamic spinner

        arrayListOfVariantsPojo = productDetailPojo.getVariants();

        // A holder keeps the spinners of the product it last showed; another product replaces them.
        if (holder.forDynamicSpinner.getTag() != productDetailPojo) {

            // Rebinding the same object, e.g. after notifyDataSetChanged, skips this block and
            // keeps the spinners and their selections. createScreen also appends the new spinners
            // to spinnerArrayList, and removeAllViews does not take the old ones out of that list.
            ViewGroup viewGroup = createScreen(context, arrayListOfVariantsPojo.size(), arrayListOfVariantsPojo, position);
            holder.forDynamicSpinner.removeAllViews();
            holder.forDynamicSpinner.addView(viewGroup);
            holder.forDynamicSpinner.setTag(productDetailPojo);
        }

        // "image" opens a zoomable dialog, while "word" and "pdf" show an icon and pass the full
        // URL to the download callback. Any other type gets no click listener in this bind.
        if (productDetailPojo.getBroucherType().equals("image")) {

            holder.brochureImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    broucherImageScreen(brochure_url);
                }
            });
        } else if (productDetailPojo.getBroucherType().equals("word")) {
            // Replaces the brochure loaded above with a document icon, since a Word or PDF file
            // cannot be shown as an image.
            Glide.with(context).load(R.drawable.ic_word).into(holder.brochureImage);
            holder.brochureImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = "http://shop.example/dentals/" + brochure_url;
                    Log.e("path", path);
                    // Throws NullPointerException unless setInterface was called first.
                    onFileDownloadClick.onDownload(path, "word");
                }
            });
        } else if (productDetailPojo.getBroucherType().equals("pdf")) {
            Glide.with(context).load(R.drawable.ic_pdf).into(holder.brochureImage);
            holder.brochureImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String path = "http://shop.example/dentals/" + brochure_url;
                    Log.e("path", path);
                    onFileDownloadClick.onDownload(path, "pdf");
                }
            });
        }

        holder.addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A choice made on another row belongs to that row, so it is dropped. For example,
                // pick a size on row 2 and then tap add on row 5: productVariants is cleared, and
                // if row 5 has variants the user sees "Please select a variant".
                if (position != pos) {
                    productVariants = "";
                }

                Log.e("variant", "total variant is " + arrayListOfVariantsPojo.size());
                Log.e("variant", "size is " + productDetailPojo.getVariants().size());
                Log.e("variant_value", "value is " + productVariants);


                // A product without variants is added at once. A product with variants needs at
                // least one choice made on this row; a single choice is enough even when there are
                // several spinners.
                if (productDetailPojo.getVariants().size() == 0 || !productVariants.equals("")) {
                    // The id must parse as an int, or a NumberFormatException ends the click.
                    int product_id = Integer.parseInt(productDetailPojo.getId());
                    String product_name = productDetailPojo.getItem();
                    String product_price = productDetailPojo.getPrice();
                    String product_qty = "1";
                    if (product_qty.equals("0")) {
                        Toast.makeText(context, "Please add a vailid quantity", Toast.LENGTH_SHORT).show();
                    } else if (product_qty.isEmpty()) {
                        Toast.makeText(context, "Please add a quantity", Toast.LENGTH_SHORT).show();
                    } else {
                        int product_quantity = Integer.parseInt(product_qty);
                        AddProductPojo addProductPojo = new AddProductPojo();
                        addProductPojo.setProductId(product_id);
                        addProductPojo.setProductName(product_name);
                        addProductPojo.setProductPrice(product_price);
                        addProductPojo.setQuantity(product_quantity);
                        // The total is quantity times the parsed price, as a string. For a price
                        // of "250.50" it becomes "250.5".
                        addProductPojo.setTotalPrice("" + (product_quantity * Double.parseDouble(product_price)));
                        addProductPojo.setVariants(productVariants);
                        addProductPojo.setProductImage("http://shop.example/dentals/" + productDetailPojo.getProductImage());
                        // The built pojo, including the variant string and the full image URL, is
                        // handed to the database layer.
                        mDatabase.increaseQuantityByOne(addProductPojo);
                        // Clearing here makes the next add start with no variant chosen.
                        productVariants = "";
                        // Throws NullPointerException unless setInterfaceForCart was called first.
                        onUpdateCartQuantity.onUpdate();
                        Toast toast = Toast.makeText(context, "Product Added", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();

                        // Resets every spinner created so far, across all rows, to its first
                        // entry. The selection listener ignores index 0, so the reset adds nothing
                        // back to productVariants.
                        for (int i = 0; i < spinnerArrayList.size(); i++) {
                            spinnerArrayList.get(i).setSelection(0);
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(context, "Please select a variant", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });


    }

    @Override
    public int getItemCount() {
        return filteredArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so RecyclerView only hands a holder back to the
        // position it was created for. Together with the tag check this keeps a row's spinners
        // through scrolling.
        return position;
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // Runs off the main thread, so the shown list is only replaced in publishResults.
                ArrayList<ProductDetailPojo> result;

                if (charString.isEmpty()) {
                    // An empty query restores the full list object itself, not a copy.
                    result = arrayList;
                } else {
                    String lowerQuery = charString.toLowerCase();
                    ArrayList<ProductDetailPojo> filteredList = new ArrayList<>();
                    for (ProductDetailPojo productDetailPojo : arrayList) {

                        // Case-insensitive substring match on the product name. For example, "flu"
                        // keeps both "Fluoride Gel" and "Reflux Tab".
                        if (productDetailPojo.getItem().toLowerCase().startsWith(lowerQuery) || productDetailPojo.getItem().toLowerCase().contains(lowerQuery)) {
                            filteredList.add(productDetailPojo);
                        }
                    }

                    result = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast holds because performFiltering always stores an ArrayList.
                // notifyDataSetChanged then rebinds every visible row against the new list.
                filteredArrayList = (ArrayList<ProductDetailPojo>) filterResults.values;

                notifyDataSetChanged();
            }
        };
    }

    /**
     * Holds the views of one product card. As an inner class it uses the adapter's context for
     * Glide.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        TextView item, price, content, schemes, brochureType, variants, shortDesc, addToCart;
        ImageView productImage, brochureImage, animatedImage;
        LinearLayout forDynamicSpinner;
        RatingBar ratingBar;

        public MyHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item);
            price = itemView.findViewById(R.id.price);
            content = itemView.findViewById(R.id.content);
            productImage = itemView.findViewById(R.id.productImage);
            brochureImage = itemView.findViewById(R.id.brochure);
            schemes = itemView.findViewById(R.id.schemes);
            brochureType = itemView.findViewById(R.id.brochureType);
            variants = itemView.findViewById(R.id.variants);
            shortDesc = itemView.findViewById(R.id.shortDesc);
            ratingBar = itemView.findViewById(R.id.ratingBar);
            forDynamicSpinner = itemView.findViewById(R.id.forDynamicSpinner);
            addToCart = itemView.findViewById(R.id.addToCart);
            animatedImage = itemView.findViewById(R.id.animatedImage);

            // The arrow animation is loaded once per holder, not on every bind.
            Glide.with(context).load(R.drawable.lr_arrow).into(animatedImage);

            // Lets the name and content scroll inside their fixed-size text views.
            item.setMovementMethod(new ScrollingMovementMethod());
            content.setMovementMethod(new ScrollingMovementMethod());
        }
    }

    //Here we write an code for Dynamic Spinner

    // Create View
    private ViewGroup createCustomView(Context context) {
        // Two columns, so the variant spinners sit two per line.
        GridLayout viewGroup = new GridLayout(context);
        viewGroup.setColumnCount(2);
        return viewGroup;
    }

    // Create Spinner
    private Spinner createSpinner(Context context, final ArrayList<String> ar, final String variantName, final int positionItem) {

        spinner = new Spinner(context);


        final ArrayAdapter adapter = new ArrayAdapter(context, R.layout.spinner_item, ar);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Index 0 is treated as "nothing chosen", which also makes the selection event
                // Android fires at first layout harmless. Each value list is expected to start
                // with a placeholder entry.
                if (position != 0) {

                    // positionItem is the row this spinner was built for. If it equals pos, the
                    // choice joins that row's existing collection.
                    if (positionItem == pos) {
                        // A new value of a variant already chosen replaces the old one in place.
                        Matcher chosen = Pattern.compile("(^|,)" + Pattern.quote(variantName) + ":[^,]*,").matcher(productVariants);
                        String choice = variantName + ":" + ar.get(position) + ",";
                        // The (^|,) group keeps the separator before the match, Pattern.quote
                        // treats regex characters in the name literally, and quoteReplacement
                        // protects "$" or "\" in values. For example, with "Size:S,Color:Red,",
                        // choosing Size M gives "Size:M,Color:Red,", while choosing Weight 5g
                        // appends to give "Size:S,Color:Red,Weight:5g,".
                        productVariants = chosen.find() ? chosen.replaceFirst("$1" + Matcher.quoteReplacement(choice)) : productVariants + choice;
                    } else {
                        // A choice on a different row discards the previous row's collection and
                        // starts a new one with this single pair.
                        pos = positionItem;
                        productVariants = variantName + ":" + ar.get(position) + ",";
                    }

                    Log.d(TAG, productVariants);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return spinner;
    }

    // Create Screen
    private ViewGroup createScreen(Context context, int size, ArrayList<VariantsPojo> arraySpinnerPojo, int position) {
        final ViewGroup viewGroup = createCustomView(context);
        // size is the list's own size, so every variant of the product gets one spinner in order.
        for (int i = 0; i < size; i++) {

            VariantsPojo variantsPojo = arraySpinnerPojo.get(i);

            // All spinners of one card share the same row position, so their choices accumulate
            // into one productVariants string.
            Spinner spinner = createSpinner(context, variantsPojo.getVariantValue(), variantsPojo.getVariantName(), position);
            viewGroup.addView(spinner);

            spinnerArrayList.add(spinner);
        }
        return viewGroup;
    }

    //    This method will work when we click on product image
    public void productImageScreen(String id, String image_url) {
        // custom dialog
        final Dialog dialog = new Dialog(context);
        // Window features must be requested before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.product_image_dialog);
        dialog.setCanceledOnTouchOutside(true);

        //get the LayoutParams of the window and change width and height
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copying the current attributes first means only the width and height change.
        windowParams.copyFrom(window.getAttributes());
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);
        dialog.show();

        final ViewPager bannerViewPager = dialog.findViewById(R.id.pViewpager);
        // The pager stays empty until the network response arrives and loadBanner sets its
        // adapter.
        loadBanner(id, bannerViewPager);

        final ImageView leftArrow = dialog.findViewById(R.id.leftArrow);
        final ImageView rightArrow = dialog.findViewById(R.id.rightArrow);

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ViewPager clamps the requested index, so pressing left on the first page, or
                // right on the last, stays put.
                bannerViewPager.setCurrentItem(getItem(bannerViewPager, -1), true);
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bannerViewPager.setCurrentItem(getItem(bannerViewPager, +1), true);
            }
        });
    }

    private int getItem(ViewPager bViewPager, int i) {
        // Current page plus the offset, e.g. page 2 with +1 asks for page 3.
        return bViewPager.getCurrentItem() + i;
    }

    //    This method will work when we clik on broucher image
    @SuppressLint("ClickableViewAccessibility")
    public void broucherImageScreen(String image_url) {

        // custom dialog
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.broucher_image_dialog);
        dialog.setCanceledOnTouchOutside(true);

        //get the LayoutParams of the window and change width and height
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        windowParams.copyFrom(window.getAttributes());
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);
        dialog.show();

        final ImageView bImageView = dialog.findViewById(R.id.bImageView);
        // The pinch-zoom Touch listener lets the user zoom and drag the brochure image.
        bImageView.setOnTouchListener(new Touch());

        // fit() scales the image to the measured size of the view.
        Picasso.with(context).load("http://shop.example/dentals/" + image_url).fit().into(bImageView);

    }

    //Load Image on banner
    public void loadBanner(final String id, final ViewPager bViewPager) {

        // Filled only inside the response callback, after the request has finished.
        final ArrayList<String> bannerList = new ArrayList<>();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://shop.example/dentals/dental/product_image_byid",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);


                            // When "error" is false, the banner object carries four image names,
                            // and empty ones are skipped. For example, if only image1 and image3
                            // are set, the pager shows two pages.
                            if (!jsonObject.getBoolean("error")) {
                                JSONObject banner = jsonObject.getJSONObject("banner");
                                String image1 = banner.getString("image1");
                                String image2 = banner.getString("image2");
                                String image3 = banner.getString("image3");
                                String image4 = banner.getString("image4");

                                if (!image1.isEmpty()) {
                                    bannerList.add(image1);
                                }
                                if (!image2.isEmpty()) {
                                    bannerList.add(image2);
                                }
                                if (!image3.isEmpty()) {
                                    bannerList.add(image3);
                                }
                                if (!image4.isEmpty()) {
                                    bannerList.add(image4);
                                }

                                // Volley delivers responses on the main thread, so the pager can
                                // be given its adapter here directly.
                                bViewPager.setAdapter(new ProductImageAdapter(bannerList, context));

                            } else {

                                Toast.makeText(context, "Product Image not available", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            Toast.makeText(context, "Product Image not available", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Volley Error:- " + error.getMessage());
                // NoConnectionError is a subclass of NetworkError in Volley, so checking it first
                // makes a missing connection show the timeout message.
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
                Map<String, String> map = new HashMap<>();
                // The product id is sent as the form field pro_id in the POST body.
                map.put("pro_id", id);
                return map;
            }
        };

        // 12.5-second timeout, zero retries and no backoff: the request is tried exactly once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0.0f));

        // The request goes onto the queue that MyRequestQueue returns for this context.
        RequestQueue requestQueue = MyRequestQueue.get(context);
        requestQueue.add(stringRequest);

    }

    /**
     * Receives the full brochure URL together with "word" or "pdf" when a document brochure is
     * tapped.
     */
    public interface OnFileDownloadClick {
        public void onDownload(String path, String type);
    }

    public void setInterface(OnFileDownloadClick onFileDownloadClick) {
        this.onFileDownloadClick = onFileDownloadClick;
    }

    /**
     * Called after each product is added, so the host can refresh its cart count.
     */
    public interface OnUpdateCartQuantity {
        public void onUpdate();
    }

    public void setInterfaceForCart(OnUpdateCartQuantity onUpdateCartQuantity) {
        this.onUpdateCartQuantity = onUpdateCartQuantity;
    }
}
