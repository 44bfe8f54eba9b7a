/*
 * Turns the SubCategoryPojo list passed in the subCatArray extra into MainActivityPojo tiles and
 * shows them with MainActivityAdapter in a two-column grid. The screen title comes from the name
 * extra.
 */
package com.cybeto.dynamichealthcare.subcategory;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.cybeto.dynamichealthcare.MainActivityAdapter;
import com.cybeto.dynamichealthcare.MainActivityPojo;
import com.cybeto.dynamichealthcare.R;

import java.util.ArrayList;

/**
 * The subcategories of the category named in the "name" extra, as tiles that open the next level
 * the same way the home screen's tiles do.
 */
public class SubCategoryActivity extends AppCompatActivity {
    RecyclerView subCategoryRecyclerView;
    MainActivityAdapter adapter;
    ArrayList<MainActivityPojo> arrayList;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        intent = getIntent();
        setTitle(intent.getStringExtra("name"));
        // The caller must supply subCatArray: if it is missing the cast yields null and the loop
        // below throws. The cast is unchecked, so a list of another type fails only when an
        // element is read.
        ArrayList<SubCategoryPojo> subCatArray = (ArrayList<SubCategoryPojo>) intent.getSerializableExtra("subCatArray");

        arrayList = new ArrayList<>();
        for (SubCategoryPojo subCategoryPojo : subCatArray) {
            // Only the id and name are copied, so these tiles have no image. The adapter here is
            // also given no download listener.
            MainActivityPojo mainActivityPojo = new MainActivityPojo();
            mainActivityPojo.setId(subCategoryPojo.getId());
            mainActivityPojo.setName(subCategoryPojo.getCatName());
            arrayList.add(mainActivityPojo);
        }

        subCategoryRecyclerView = findViewById(R.id.subCategoryRecyclerView);
        adapter = new MainActivityAdapter(this, arrayList);
        subCategoryRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        subCategoryRecyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow returns to the previous screen like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
