/*
 * Checks the product screen against the stub server's catalog: row contents and search, the image
 * pager, brochure viewing and downloading, variant selection into the cart, and the scheme search.
 * The product screen is reached through home tiles, or built directly with products in its intent.
 * Results are read from rows, toasts, the started-activity queue and the cart database.
 */
package com.cybeto.dynamichealthcare.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.cybeto.dynamichealthcare.AppTestBase;
import com.cybeto.dynamichealthcare.R;
import com.cybeto.dynamichealthcare.scheme.SearchSchemeActivity;
import com.cybeto.dynamichealthcare.util.DatabaseManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

public class ProductActivityTest extends AppTestBase {

    private static ProductActivity handInstruments() {
        // Reaches the product screen through the home and subcategory tiles, so its products come
        // from the server.
        return open(ProductActivity.class, "Instruments", "Hand Instruments");
    }

    /**
     * The cart badge counts cart lines, not units.
     */
    private static String badge(ProductActivity screen) {
        return ((TextView) screen.findViewById(R.id.itemNumber)).getText().toString();
    }

    @Test
    public void productsShowTheirDetailsAndTheSearchNarrowsByName() {
        ProductActivity screen = handInstruments();
        assertEquals("Hand Instruments", ((TextView) screen.findViewById(R.id.productOf)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.productRecyclerView);
        // Empty text views add bare bars, and a product with variants shows one spinner prompt per
        // variant before its scheme and button.
        assertEquals(Arrays.asList("Dental Mirror|250|Pack of 12|||image|Buy 10 get 1 free|Add to cart|",
                "Latex Gloves|400|Box of 100|||pdf|Select size|Select colour|Buy 10 get 1 free|Add to cart|"), rows(list));
        // The rating is read from the server's product data.
        assertEquals(4.5f, ((RatingBar) row(list, "Dental Mirror").findViewById(R.id.ratingBar)).getRating(), 0f);

        // The product search ignores case and matches anywhere in the name, so "GLO" keeps Latex
        // Gloves.
        search(screen, "GLO");
        waitFor(() -> rows(list).equals(Arrays.asList("Latex Gloves|400|Box of 100|||pdf|Select size|Select colour|Buy 10 get 1 free|Add to cart|")));
        search(screen, "mirror");
        waitFor(() -> rows(list).size() == 1 && rows(list).get(0).startsWith("Dental Mirror|"));

        ProductActivity burs = open(ProductActivity.class, "Instruments", "Rotary", "Burs");
        // A product without a scheme hides its scheme view entirely.
        assertEquals(View.GONE, row(burs.findViewById(R.id.productRecyclerView), "Diamond Bur").findViewById(R.id.schemes).getVisibility());
    }

    @Test
    public void productImageOpensThePagerWithTheServersImagesAndTheArrowsMoveIt() {
        ProductActivity screen = handInstruments();
        click(row(screen.findViewById(R.id.productRecyclerView), "Dental Mirror"), R.id.productImage);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewPager pager = dialog.findViewById(R.id.pViewpager);
        waitFor(() -> pager.getAdapter() != null);
        // The pager holds the server's three images for the product; each arrow moves one page, so
        // right, right, left leaves it on page 1.
        assertEquals(3, pager.getAdapter().getCount());
        dialog.findViewById(R.id.rightArrow).performClick();
        dialog.findViewById(R.id.rightArrow).performClick();
        assertEquals(2, pager.getCurrentItem());
        dialog.findViewById(R.id.leftArrow).performClick();
        assertEquals(1, pager.getCurrentItem());

        // Built straight from a product the server does not know, so asking for its images gets a
        // toast.
        ProductActivity unknown = start(ProductActivity.class, new Intent().putExtra("proArray",
                new ArrayList<>(Arrays.asList(CartTest.product("99", "Gone", "10")))));
        click(row(unknown.findViewById(R.id.productRecyclerView), "Gone"), R.id.productImage);
        waitFor(() -> "Product Image not available".equals(toast()));
    }

    @Test
    public void brochuresOpenZoomedOrDownloadAndOpenThroughTheFileProvider() throws IOException {
        ProductActivity screen = handInstruments();
        RecyclerView list = screen.findViewById(R.id.productRecyclerView);
        click(row(list, "Dental Mirror"), R.id.brochure);
        // An image-type brochure opens in a zoomable dialog with no download.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.bImageView));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadManager manager = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = shadowOf(manager);
        click(row(list, "Latex Gloves"), R.id.brochure);
        // A pdf brochure, once the storage permission is granted, queues a download from the
        // shop's brochure address.
        assertEquals("http://shop.example/dentals/brochures/gloves.pdf", shadowOf(downloads.getRequest(0)).getUri().toString());
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // as on a phone, the public Downloads folder lies in external storage
        ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().toPath());
        dir.mkdirs();
        // Stands in for the download manager, writing the file where the app expects to find it.
        download(manager, 0, new File(dir, "gloves.pdf"));
        assertTrue(new String(Files.readAllBytes(new File(dir, "gloves.pdf").toPath())).startsWith("%PDF"));
        // The completion broadcast makes the app open the downloaded file through its file
        // provider, with a pdf type and a content URI under downloads.
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Intent view = started();
        assertEquals("application/pdf", view.getType());
        assertEquals("content://com.cybeto.dynamichealthcare.my.package.name.provider/downloads/gloves.pdf", view.getData().toString());

        ProductActivity burs = open(ProductActivity.class, "Instruments", "Rotary", "Burs");
        // With the file already in Downloads, tapping the word brochure starts a view intent typed
        // for a Word document.
        new File(dir, "bur.doc").createNewFile();
        click(row(burs.findViewById(R.id.productRecyclerView), "Diamond Bur"), R.id.brochure);
        assertEquals("application/msword", started().getType());
    }

    /** Chooses a variant's value, lets the spinner tell the row, and taps add to cart. */
    private static void add(RecyclerView list, View row, Spinner variant, int value) {
        // Passing false skips the selection animation; rows then runs the looper so the selection
        // listener reaches the row before the click, and runs it again afterwards so the row can
        // reset.
        variant.setSelection(value, false);
        rows(list);
        click(row, R.id.addToCart);
        rows(list);
    }

    @Test
    public void aProductWithVariantsIsAddedOnlyWithAChosenVariantAndTheSameOneRaisesTheQuantity() {
        ProductActivity screen = handInstruments();
        RecyclerView list = screen.findViewById(R.id.productRecyclerView);
        View gloves = row(list, "Latex Gloves");
        ViewGroup spinners = (ViewGroup) ((ViewGroup) gloves.findViewById(R.id.forDynamicSpinner)).getChildAt(0);
        Spinner size = (Spinner) spinners.getChildAt(0), colour = (Spinner) spinners.getChildAt(1);
        // With no variant chosen, the product is not added and the badge stays 0.
        click(gloves, R.id.addToCart);
        assertEquals("Please select a variant", toast());
        assertEquals("0", badge(screen));

        // The size spinner moves to position 1, then to 2 inside add, before the first add.
        size.setSelection(1, false);
        rows(list);
        add(list, gloves, size, 2);
        assertEquals("Product Added", toast());
        assertEquals("1", badge(screen));
        // A successful add resets the size spinner to its prompt.
        assertEquals(0, size.getSelectedItemPosition());

        // The first add carries colour and size; the second carries size alone, since the colour
        // choice does not survive the first add.
        colour.setSelection(1, false);
        add(list, gloves, size, 2);
        add(list, gloves, size, 2);
        assertEquals("2", badge(screen));
        DatabaseManager cart = new DatabaseManager(screen);
        // The variant key lists each choice as name:value followed by a comma, colour before size;
        // the same key adds to that line's quantity, so the size-only line reaches 2 while the
        // badge shows 2 lines.
        assertEquals(2, cart.getQuantityByIdAndVariant(12, "Size:M,"));
        assertEquals(1, cart.getQuantityByIdAndVariant(12, "Colour:Blue,Size:M,"));

        screen.findViewById(R.id.cart).performClick();
        CartActivity cartScreen = follow(CartActivity.class);
        // Cart rows show variant names in upper case and multiply per line: 400 x 2 = 800 and 400
        // x 1 = 400.
        assertEquals(Arrays.asList("Latex Gloves|SIZE:- M|400| x |2| = |800|Minus|Plus|Delete|", "Latex Gloves|COLOUR:- Blue, SIZE:- M|400| x |1| = |400|Minus|Plus|Delete|"),
                rows(cartScreen.findViewById(R.id.cartRecyclerView)));
    }

    @Test
    public void schemeOpensTheProductsSharingItAndOneOpensItsProductScreen() {
        ProductActivity screen = handInstruments();
        click(row(screen.findViewById(R.id.productRecyclerView), "Dental Mirror"), R.id.schemes);
        SearchSchemeActivity scheme = follow(SearchSchemeActivity.class);
        // The scheme screen gets the product name under "se" and asks the server for the products
        // sharing its scheme.
        assertEquals("Dental Mirror", scheme.getIntent().getStringExtra("se"));
        RecyclerView list = scheme.findViewById(R.id.schemeRecyclerview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Dental Mirror|Front surface mouth mirror|", "Latex Gloves|Powder free examination gloves|"), rows(list));
        row(list, "Latex Gloves").performClick();
        // Tapping a scheme result starts the product screen with that product alone, its price and
        // both variants included.
        ArrayList<ProductDetailPojo> products = (ArrayList<ProductDetailPojo>) started(ProductActivity.class).getSerializableExtra("proArray");
        assertEquals("400", products.get(0).getPrice());
        assertEquals(2, products.get(0).getVariants().size());

        // A product without a scheme shows the container with its not-found view.
        SearchSchemeActivity none = start(SearchSchemeActivity.class, new Intent().putExtra("se", "Diamond Bur"));
        waitFor(() -> none.findViewById(R.id.contain).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.dataNotFound).getVisibility());
    }
}
