/*
 * Shows one category's product list from the launching intent, with cart-count, home and search
 * shortcuts, live filtering from the action-bar search, and brochure downloads. The list adapter
 * calls back into onDownload, which queues the file with DownloadManager, and into onUpdate, which
 * recounts the cart. A receiver built in onCreate is registered in onResume and unregistered in
 * onPause, and opens the file named by the shared docType field when a download finishes. The cart
 * badge is re-read from DatabaseManager in onCreate, onResume and onUpdate so it follows changes
 * made here or in other screens.
 */
package com.cybeto.dynamichealthcare.product;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybeto.dynamichealthcare.MainActivity;
import com.cybeto.dynamichealthcare.R;
import com.cybeto.dynamichealthcare.search.SearchedValueActivity;
import com.cybeto.dynamichealthcare.util.CheckPermition;
import com.cybeto.dynamichealthcare.util.DatabaseManager;
import com.cybeto.dynamichealthcare.util.MySharedPreference;

import java.io.File;
import java.util.ArrayList;

public class ProductActivity extends AppCompatActivity implements ProductDetailAdapter.OnFileDownloadClick, ProductDetailAdapter.OnUpdateCartQuantity {
    RecyclerView productRecyclerView;
    ProductDetailAdapter adapter;
    /**
     * Product rows handed over by the launching screen under the "proArray" extra; the adapter
     * also filters this list from the search view.
     */
    ArrayList<ProductDetailPojo> arrayList;
    Intent intent;
    String id;
    TextView categoryId, productOf;
    String catName;
    LinearLayout homePage;
    RelativeLayout cart;
    LinearLayout searchLayout;
    TextView itemNumber;
    MySharedPreference mySharedPreference;
    private DownloadManager downloadManager;
    /**
     * File name taken from the last URL path segment of the most recent download request; the
     * completion receiver reads it, so only the latest request is opened.
     */
    private String docType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mySharedPreference = new MySharedPreference(this);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Created before any download can be requested, because downloadData appends to it without
        // a null check.
        refIdList = new ArrayList<>();
        intent = getIntent();
        // The extras "proArray", "id" and "catnName" must be set by the caller; id and catName
        // only fill the two header labels.
        arrayList = (ArrayList<ProductDetailPojo>) intent.getSerializableExtra("proArray");
        id = intent.getStringExtra("id");
        catName = intent.getStringExtra("catnName");
        productRecyclerView = findViewById(R.id.productRecyclerView);
        productOf = findViewById(R.id.productOf);
        categoryId = findViewById(R.id.categoryId);
        categoryId.setText(id);
        productOf.setText(catName);
        adapter = new ProductDetailAdapter(this, arrayList);
        productRecyclerView.setAdapter(adapter);
        productRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        productRecyclerView.setHasFixedSize(true);
        adapter.notifyDataSetChanged();
        // Both callbacks are attached after the adapter is built, so rows bound before this call
        // cannot yet reach onDownload or onUpdate.
        adapter.setInterface(this);
        adapter.setInterfaceForCart(this);
        homePage = findViewById(R.id.homePage);
        cart = findViewById(R.id.cart);
        itemNumber = findViewById(R.id.itemNumber);
        searchLayout = findViewById(R.id.searchLayout);
        homePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ProductActivity.this, MainActivity.class));
            }
        });
        cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProductActivity.this, CartActivity.class);
                startActivity(intent);
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog dialog = new Dialog(ProductActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.search_dialog);
                dialog.setCanceledOnTouchOutside(true);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                //This makes the dialog take up the full width
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                dialog.show();
                LinearLayout layoutSearch = dialog.findViewById(R.id.layoutSearch);
                // Declared final so the inner click listener can read the typed text when the
                // search row is tapped.
                final EditText edtSearch = dialog.findViewById(R.id.edtSearch);
                layoutSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        Intent intent = new Intent(ProductActivity.this, SearchedValueActivity.class);
                        intent.putExtra("se", edtSearch.getText().toString());
                        // CLEAR_TOP reuses an existing search screen in the back stack instead of
                        // stacking a new copy for every search.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });
            }
        });
        //get number of item in cart
        DatabaseManager manager = new DatabaseManager(this);
        itemNumber.setText(manager.itemNumberInCart() + "");

//To check downloded pdf
        myReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs on every download-complete broadcast, not just this screen's, and opens
                // docType unless a file named "hss" exists in Downloads.
                if (!isFileExist("hss"))
                    openDownloadFile(docType);
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow acts like the back key, returning to whatever screen
                // started this one.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This must stay paired with the registration in onResume, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        unregisterReceiver(myReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //get number of item in cart
        DatabaseManager manager = new DatabaseManager(this);
        // Recounted on each resume so the badge reflects items added or removed in the cart
        // screen.
        itemNumber.setText(manager.itemNumberInCart() + "");

//To check downloded pdf
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(myReceiver, intentFilter);

    }

    //------------------------------------NETWORK_STATE_CHANGE------------------------------------------------------------
    /**
     * Method call for purpose to try after network state change
     */
    public void updateStateConnection() {
        // Relaunches with the same intent, so the product list and header extras are restored from
        // it rather than reloaded.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    private String pdfName = "broucher.pdf";
    private String wordName = "broucher.doc";
    private String pdfUri;
    private long refId;
    private BroadcastReceiver myReceiver;
    /**
     * Collects every ID returned by enqueue in the order the requests were made.
     */
    private ArrayList<Long> refIdList;

    @Override
    public void onDownload(String url, String type) {
        // Without storage permission the request is dropped silently; the row tap has no visible
        // effect.
        if (CheckPermition.haveStoragePermission(this)) {
            downloadData(Uri.parse(url), type);
        }
    }

    /**
     * Only types "word" and "pdf" are queued; any other type string does nothing. Both branches
     * save into the public Downloads folder under the URL's last segment, e.g.
     * ".../files/guide.pdf" is saved as "guide.pdf".
     */
    private void downloadData(Uri uri, String type) {

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Wi-Fi or mobile data is allowed, but roaming is excluded, so a download may wait in the
        // queue while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        if (type.equals("word")) {
            String url = uri.toString();
            docType = url.substring(url.lastIndexOf("/") + 1);
            request.setTitle(docType);
            request.setDescription("Downloading " + docType);
            request.setVisibleInDownloadsUi(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "" + docType);
            refId = downloadManager.enqueue(request);
            refIdList.add(refId);
            // Checked right after enqueue, so a file already present from an earlier download
            // opens at once; the receiver may open it again when the new copy completes.
            if (isFileExist(docType))
                openDownloadFile(docType);
        } else if (type.equals("pdf")) {
            String url = uri.toString();
            docType = url.substring(url.lastIndexOf("/") + 1);
            request.setTitle(docType);
            request.setDescription("Downloading " + docType);
            request.setVisibleInDownloadsUi(true);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, docType);
            refId = downloadManager.enqueue(request);
            refIdList.add(refId);
            if (isFileExist(docType))
                openDownloadFile(docType);
        }
    }

    /**
     * Builds a content URI for the Downloads file and asks another app to show it, granting that
     * app read access.
     */
    private void openDownloadFile(String docName) {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), docName);
        // The authority must match a FileProvider declared in the manifest with that exact string,
        // or getUriForFile throws IllegalArgumentException.
        Uri targetUri = FileProvider.getUriForFile(ProductActivity.this, getApplicationContext().getPackageName() + ".my.package.name.provider", f);
        Intent target = new Intent(Intent.ACTION_VIEW);
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // ".pdf" is tested first, so "a.pdf.doc" is typed as PDF; a name with neither substring
        // gets no MIME type.
        if (docName.contains(".pdf")) {
            target.setDataAndType(targetUri, "application/pdf");
        } else if (docName.contains(".doc")) {
            target.setDataAndType(targetUri, "application/msword");
        }
        try {
            startActivity(target);
        } catch (ActivityNotFoundException aae) {
            Log.e("err", aae.getMessage() + "");
        }
    }

    private boolean isFileExist(String docName) {
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), docName);
        return f.exists();
    }

    @Override
    public void onUpdate() {
        //get number of item in cart
        DatabaseManager manager = new DatabaseManager(this);
        itemNumber.setText(manager.itemNumberInCart() + "");

    }

    //------------------------------------------------------------------------------------------------------------------
    public class InternetReceiver extends BroadcastReceiver {
        public void notificationStateInternet() {
            updateStateConnection();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = false;
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            android.net.NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // Either network type being connected or still connecting counts as online; both may
            // be null when the device has no such radio.
            if ((wifi != null && wifi.isConnectedOrConnecting()) || (mobile != null && mobile.isConnectedOrConnecting())) {
                connected = true;
            }
            final Bundle extras = new Bundle();
            extras.putSerializable(
                    "MyData", connected);
            // Only a connected result restarts the screen; losing the connection is logged and the
            // screen is left unchanged.
            if (connected) {
                notificationStateInternet();

                Log.i("NET", "connecte" + connected);
            } else {
                Log.i("NET", "not connecte" + connected);
            }
        }
    }

//-----------------------------SearchManager-----------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.custom_menu, menu);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView)
                menu.findItem(R.id.search).getActionView();
        // The hint is shown only while the query is empty.
        searchView.setQueryHint("search results");
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Returning true marks the submit as handled, so SearchView does not
                        // launch the searchable activity; results come only from live filtering.
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Each keystroke re-filters the adapter, so an empty query runs the filter
                        // with an empty string.
                        adapter.getFilter().filter(newText);
                        return true;
                    }
                }
        );
        return true;
    }

}
