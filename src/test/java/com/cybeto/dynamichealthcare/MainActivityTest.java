/*
 * Checks the home screen: its category tiles and prefix search, the way tiles lead through
 * subcategories to products, the price list download with its storage permission, and the options
 * menu. Each test builds home and waits for its adapter to fill from the stub server before
 * acting.
 */
package com.cybeto.dynamichealthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.cybeto.dynamichealthcare.product.CartActivity;
import com.cybeto.dynamichealthcare.product.ProductActivity;
import com.cybeto.dynamichealthcare.product.ProductDetailPojo;
import com.cybeto.dynamichealthcare.subcategory.SubCategoryActivity;
import com.cybeto.dynamichealthcare.subcategory.SubCategoryPojo;
import com.cybeto.dynamichealthcare.util.MySharedPreference;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

public class MainActivityTest extends AppTestBase {

    private static MainActivity home() {
        MainActivity home = start(MainActivity.class, new Intent());
        // Reads the activity's adapter field directly, since the tiles may arrive only after the
        // activity is set up.
        waitFor(() -> home.adapter.getItemCount() > 0);
        return home;
    }

    @Test
    public void homeShowsTheCategoriesAndTheSearchNarrowsThemByPrefix() {
        MainActivity home = home();
        RecyclerView tiles = home.findViewById(R.id.mainRecyclerView);
        // The three tiles come in server order, each with one visible text.
        assertEquals(Arrays.asList("PRICE LIST|", "Instruments|", "Consumables|"), rows(tiles));
        // The search keeps names beginning with the query, ignoring case: "c" leaves only
        // Consumables, and "list" leaves nothing even though "PRICE LIST" contains it. An empty
        // query brings back all three.
        search(home, "c");
        waitFor(() -> rows(tiles).equals(Arrays.asList("Consumables|")));
        search(home, "list");
        waitFor(() -> rows(tiles).isEmpty());
        search(home, "");
        waitFor(() -> rows(tiles).size() == 3);
    }

    @Test
    public void tilesOpenSubcategoriesThenTheirProducts() {
        SubCategoryActivity instruments = open(SubCategoryActivity.class, "Instruments");
        assertEquals("Instruments", instruments.getTitle());
        // The child subcategories travel in the intent as a serializable list, in the order the
        // rows show them.
        List<SubCategoryPojo> children = (List<SubCategoryPojo>) instruments.getIntent().getSerializableExtra("subCatArray");
        assertEquals("Rotary", children.get(1).getCatName());
        assertEquals(Arrays.asList("Hand Instruments|", "Rotary|"), rows(find(instruments, RecyclerView.class)));

        row(find(instruments, RecyclerView.class), "Rotary").performClick();
        SubCategoryActivity rotary = follow(SubCategoryActivity.class);
        row(find(rotary, RecyclerView.class), "Burs").performClick();
        // A subcategory with no children of its own starts the product screen with its name and
        // products in extras; started checks the intent without building that screen.
        Intent products = started(ProductActivity.class);
        assertEquals("Burs", products.getStringExtra("catnName"));
        ArrayList<ProductDetailPojo> burs = (ArrayList<ProductDetailPojo>) products.getSerializableExtra("proArray");
        assertEquals("Diamond Bur", burs.get(0).getItem());
        assertEquals("word", burs.get(0).getBroucherType());

        SubCategoryActivity consumables = open(SubCategoryActivity.class, "Consumables");
        row(find(consumables, RecyclerView.class), "Cold gels").performClick();
        // A subcategory with neither children nor products only shows a toast.
        waitFor(() -> "No any process".equals(toast()));
    }

    @Test
    public void priceListTileAsksForStorageThenLeavesADownloadRequest() throws IOException {
        MainActivity home = home();
        DownloadManager manager = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        row(home.findViewById(R.id.mainRecyclerView), "PRICE LIST").performClick();
        // Without the storage permission, the tap requests it and queues no download.
        assertEquals(0, downloads.getRequestCount());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(home.findViewById(R.id.mainRecyclerView), "PRICE LIST").performClick();
        // Once the permission is granted, a second tap queues a request to the price list address.
        assertEquals("http://catalog.example/dentals/dental/price_list", shadowOf(downloads.getRequest(0)).getUri().toString());
        File priceList = File.createTempFile("price_list", ".txt");
        download(manager, 0, priceList);
        // The file is tab-separated, one item and its price per line.
        assertTrue(Files.readAllLines(priceList.toPath()).contains("Latex Gloves\t400"));
    }

    @Test
    public void menuOpensCartProfileOrLoginAndLogsOut() {
        MainActivity home = home();
        shadowOf(home).clickMenuItem(R.id.menuCart);
        started(CartActivity.class);
        shadowOf(home).clickMenuItem(R.id.myProfile);
        // Both login paths must carry FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((started(LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        MySharedPreference session = new MySharedPreference(home);
        session.createLoginSession("1", EMAIL, "Asha", "custom");
        shadowOf(home).clickMenuItem(R.id.myProfile);
        // Once a session exists, the same menu item starts the profile screen instead of login.
        started(MyProfile.class);

        shadowOf(home).clickMenuItem(R.id.logout);
        assertTrue((started(LoginActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(session.isLoggedIn());
        // Logging out leaves the user id as "0", not empty.
        assertEquals("0", session.getUserId());
    }
}
