/*
 * Tests the search flow under Robolectric: a query typed in a product list's search dialog opens a
 * results screen whose rows are checked and clicked, and that screen's own toolbar filter is
 * checked for case, no-match and offline outcomes. Every check waits for the list adapter to be
 * set before reading rows.
 */
package com.cybeto.dynamichealthcare.search;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.cybeto.dynamichealthcare.AppTestBase;
import com.cybeto.dynamichealthcare.R;
import com.cybeto.dynamichealthcare.product.ProductActivity;
import com.cybeto.dynamichealthcare.product.ProductDetailPojo;
import com.cybeto.dynamichealthcare.subcategory.SubCategoryActivity;
import com.cybeto.dynamichealthcare.subcategory.SubCategoryPojo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SearchTest extends AppTestBase {

    @Test
    public void searchShowsMatchingCategoriesAndProductsThatOpenTheirScreens() {
        ProductActivity products = open(ProductActivity.class, "Instruments", "Hand Instruments");
        products.findViewById(R.id.searchLayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtSearch)).setText("gel");
        // Submitting must carry the typed text to the results screen as the "se" extra checked
        // below.
        dialog.findViewById(R.id.layoutSearch).performClick();
        SearchedValueActivity results = follow(SearchedValueActivity.class);
        assertEquals("gel", results.getIntent().getStringExtra("se"));
        RecyclerView list = results.findViewById(R.id.allValueRecyclerview);
        waitFor(() -> list.getAdapter() != null);
        // The whole list is compared, so order counts: the two-field rows (categories) come before
        // the three-field rows (products).
        assertEquals(Arrays.asList("Gels|Consumables|", "Cold gels|Consumables|", "Gel pack|Gels|Etching gel|",
                "Cold gel spray|Gels|Cooling spray|"), rows(list));

        // A category row opens SubCategoryActivity with its name and subcategory list, while a
        // product row opens ProductActivity with its category and product list.
        row(list, "Cold gels").performClick();
        Intent category = started(SubCategoryActivity.class);
        assertEquals("Cold gels", category.getStringExtra("name"));
        assertEquals("8", ((List<SubCategoryPojo>) category.getSerializableExtra("subCatArray")).get(0).getId());
        row(list, "Gel pack").performClick();
        Intent product = started(ProductActivity.class);
        assertEquals("Gels", product.getStringExtra("catnName"));
        assertEquals("150", ((List<ProductDetailPojo>) product.getSerializableExtra("proArray")).get(0).getPrice());
    }

    @Test
    public void toolbarSearchKeepsRowsThatStartWithOrContainTheQueryInAnyCase() {
        SearchedValueActivity results = start(SearchedValueActivity.class, new Intent().putExtra("se", "gel"));
        RecyclerView list = results.findViewById(R.id.allValueRecyclerview);
        waitFor(() -> list.getAdapter() != null);
        // The query has a capital and a trailing space, yet all four rows must remain.
        search(results, "Gel ");
        waitFor(() -> rows(list).size() == 4);
        // Only the two rows starting with Cold match, kept in their original order.
        search(results, "COLD");
        waitFor(() -> rows(list).equals(Arrays.asList("Cold gels|Consumables|", "Cold gel spray|Gels|Cooling spray|")));
        search(results, "spray");
        waitFor(() -> rows(list).size() == 1);

        // A query with no match must show container and noDataFound instead of a list.
        SearchedValueActivity none = start(SearchedValueActivity.class, new Intent().putExtra("se", "zzz"));
        waitFor(() -> none.findViewById(R.id.container).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.noDataFound).getVisibility());

        // With the network down, the load must end in the timeout toast with the progress
        // indicator hidden again.
        offline(() -> {
            SearchedValueActivity lost = start(SearchedValueActivity.class, new Intent().putExtra("se", "gel"));
            waitFor(() -> "Network TimeoutError".equals(toast()));
            assertEquals(View.GONE, lost.findViewById(R.id.allSearchProgress).getVisibility());
        });
    }
}
