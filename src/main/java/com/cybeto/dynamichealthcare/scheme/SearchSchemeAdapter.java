/*
 * Binds SearchedValuePojo entries into list rows showing the id, name and description, with an
 * image loaded by Glide from the entry's image path joined to a base address. Tapping a row copies
 * the entry's fields into a one-element ProductDetailPojo list and opens ProductActivity with it.
 * The adapter keeps the list passed to its constructor by reference and reads its size for the
 * item count.
 */
package com.cybeto.dynamichealthcare.scheme;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cybeto.dynamichealthcare.R;
import com.cybeto.dynamichealthcare.product.ProductActivity;
import com.cybeto.dynamichealthcare.product.ProductDetailPojo;
import com.cybeto.dynamichealthcare.search.SearchedValuePojo;
import com.cybeto.dynamichealthcare.subcategory.SubCategoryPojo;

import java.util.ArrayList;

public class SearchSchemeAdapter extends RecyclerView.Adapter<SearchSchemeAdapter.MyHolder> {
    /**
     * This is the same list object the activity filled; the adapter does not copy it.
     */
    ArrayList<SearchedValuePojo> arrayList;
    private Context context;
    /**
     * Rebuilt on every tap, so each launch carries only the tapped product.
     */
    private ArrayList<ProductDetailPojo> productArray;
    private ArrayList<SubCategoryPojo> subCategoryArray;

    public SearchSchemeAdapter(Context context, ArrayList<SearchedValuePojo> arrayList){
        this.context=context;
        this.arrayList=arrayList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li=LayoutInflater.from(context);
        View view=li.inflate(R.layout.searched_scheme_item_design,null);
        MyHolder myHolder=new MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final SearchedValuePojo searchedValuePojo=arrayList.get(position);
        // Every bind resets the background and visibility of the row's views, so no earlier state
        // carries over.
        holder.wrap.setBackgroundColor(Color.WHITE);
        holder.itemId.setText(searchedValuePojo.getId());
        holder.itemName.setText(searchedValuePojo.getItem());
        holder.itemDesc.setText(searchedValuePojo.getDesc());
        holder.itemImage.setVisibility(View.VISIBLE);
        holder.itemDesc.setVisibility(View.VISIBLE);
        // The stored image value is a path that is appended to a fixed base address before Glide
        // loads it into the row.
        Glide.with(context)
                .load("http://shop.example/dentals/" + searchedValuePojo.getImage())
                .into(holder.itemImage);

        holder.wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh list on each click keeps products from earlier taps from piling up in
                // the extra.
                productArray = new ArrayList<>();
                ProductDetailPojo product = new ProductDetailPojo();
                product.setId(searchedValuePojo.getId());
                product.setProductImage(searchedValuePojo.getImage());
                product.setItem(searchedValuePojo.getItem());
                product.setPrice(searchedValuePojo.getPrice());
                product.setContent(searchedValuePojo.getContent());
                product.setBrochureImage(searchedValuePojo.getBrochureImage());
                product.setRating(searchedValuePojo.getRating());
                product.setScheme(searchedValuePojo.getScheme());
                product.setVariants(searchedValuePojo.getVariants());
                product.setBroucherType(searchedValuePojo.getBrocherType());
                product.setDesc(searchedValuePojo.getDesc());
                productArray.add(product);

                Intent intent = new Intent(context, ProductActivity.class);
                // ProductActivity receives the one-product list as "proArray", the id as "id", and
                // the entry's parent as "catnName".
                intent.putExtra("proArray", productArray);
                intent.putExtra("id", searchedValuePojo.getId());
                intent.putExtra("catnName", searchedValuePojo.getParent());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView itemId, itemName, itemDesc;
        ImageView itemImage;
        LinearLayout wrap;

        public MyHolder(View itemView) {
            super(itemView);
            // Marking the holder non-recyclable stops RecyclerView from reusing this row's views
            // for another position.
            setIsRecyclable(false);
            itemId = itemView.findViewById(R.id.itemId);
            itemName = itemView.findViewById(R.id.itemName);
            itemImage = itemView.findViewById(R.id.itemImage);
            wrap = itemView.findViewById(R.id.wrap);
            itemDesc = itemView.findViewById(R.id.itemDesc);
        }
    }

}
