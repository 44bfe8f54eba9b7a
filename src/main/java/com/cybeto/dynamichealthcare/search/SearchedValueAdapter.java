/*
 * Displays search rows as coloured category cards or white product cards with an image, and opens
 * the matching screen when a card is tapped. arrayList holds every row loaded by the activity and
 * filteredArrayList holds the rows shown; both start as the same object. The filter from getFilter
 * replaces filteredArrayList, which every binding and count reads. A category tap starts
 * SubCategoryActivity and a product tap starts ProductActivity, each given a one-element list
 * built from the tapped row.
 */
package com.cybeto.dynamichealthcare.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import com.bumptech.glide.Glide;
import com.cybeto.dynamichealthcare.R;
import com.cybeto.dynamichealthcare.product.ProductActivity;
import com.cybeto.dynamichealthcare.product.ProductDetailPojo;
import com.cybeto.dynamichealthcare.subcategory.SubCategoryActivity;
import com.cybeto.dynamichealthcare.subcategory.SubCategoryPojo;

import java.util.ArrayList;

public class SearchedValueAdapter extends RecyclerView.Adapter<SearchedValueAdapter.MyHolder> implements Filterable {

    private Context context;
    ArrayList<SearchedValuePojo> arrayList;
    /**
     * Rebuilt on each category tap as a one-item list for the intent; no other method reads it.
     */
    private ArrayList<SubCategoryPojo> subCategoryArray;
    private ArrayList<ProductDetailPojo> productArray;
    /**
     * The list the RecyclerView shows; binding positions and the item count both refer to it.
     */
    ArrayList<SearchedValuePojo> filteredArrayList;

    public SearchedValueAdapter(Context context,ArrayList<SearchedValuePojo> arrayList) {
        this.context=context;
        this.arrayList=arrayList;
        // Unfiltered, this field is the caller's own list object, so rows read from it directly.
        filteredArrayList = arrayList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout_ attributes from the XML are not applied
        // to the row.
        View view = LayoutInflater.from(context).inflate(R.layout.all_searched_item_design,null);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final SearchedValuePojo pojo = filteredArrayList.get(position);
        // Any type other than category is drawn as a product card, but only category and product
        // get a tap action below.
        if(pojo.getType().equals("category")) {
            holder.itemId.setText(pojo.getId());
            holder.itemType.setText(pojo.getType());
            holder.itemName.setText(pojo.getCatName());
            holder.itemParent.setText(pojo.getParent());
            Log.e("level",pojo.getLevel());
            // Levels 1 to 10, compared after trimming, each pick a fixed colour; for example " 3 "
            // trims to "3" and gives rgb(240,217,255). Any other level sets no colour here.
            if(pojo.getLevel().trim().equals("1")) {
                holder.wrap.setBackgroundColor(Color.rgb(192,255,250));
            }else if(pojo.getLevel().trim().equals("2")) {
                holder.wrap.setBackgroundColor(Color.rgb(255,232,245));
            }else if(pojo.getLevel().trim().equals("3")) {
                holder.wrap.setBackgroundColor(Color.rgb(240,217,255));
            }else if(pojo.getLevel().trim().equals("4")) {
                holder.wrap.setBackgroundColor(Color.rgb(218,190,236));
            }else if(pojo.getLevel().trim().equals("5")) {
                holder.wrap.setBackgroundColor(Color.rgb(224,211,187));
            }else if(pojo.getLevel().trim().equals("6")) {
                holder.wrap.setBackgroundColor(Color.rgb(198,210,219));
            }else if(pojo.getLevel().trim().equals("7")) {
                holder.wrap.setBackgroundColor(Color.rgb(159,188,210));
            }else if(pojo.getLevel().trim().equals("8")) {
                holder.wrap.setBackgroundColor(Color.rgb(153,201,237));
            }else if(pojo.getLevel().trim().equals("9")) {
                holder.wrap.setBackgroundColor(Color.rgb(169,218,255));
            }else if(pojo.getLevel().trim().equals("10")) {
                holder.wrap.setBackgroundColor(Color.rgb(193,226,252));
            }
            // Visibility is set on every bind in both branches: category cards hide the image and
            // description, and product cards show them.
            holder.itemImage.setVisibility(View.GONE);
            holder.itemDesc.setVisibility(View.GONE);
        }else {
            holder.wrap.setBackgroundColor(Color.WHITE);
            holder.itemId.setText(pojo.getId());
            holder.itemName.setText(pojo.getItem());
            holder.itemType.setText(pojo.getType());
            holder.itemParent.setText(pojo.getParent());
            holder.itemDesc.setText(pojo.getDesc());
            holder.itemImage.setVisibility(View.VISIBLE);
            holder.itemDesc.setVisibility(View.VISIBLE);
            // The stored image value is a path that is appended to the server's files base
            // address.
            Glide.with(context)
                    .load("http://store.example/files/" +pojo.getImage())
                    .into(holder.itemImage);
        }

        // Captures this binding's pojo, so a tap acts on the row bound here.
        holder.wrap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pojo.getType().equals("category")) {
                    subCategoryArray= new ArrayList<SubCategoryPojo>();
                    SubCategoryPojo subPojo = new SubCategoryPojo();
                    subPojo.setId(pojo.getId());
                    subPojo.setCatName(pojo.getCatName());
                    subCategoryArray.add(subPojo);
                    Intent i = new Intent(context, SubCategoryActivity.class);
                    // The one-item list is passed together with the id and the name as separate
                    // extras.
                    i.putExtra("subCatArray",subCategoryArray);
                    i.putExtra("id",pojo.getId());
                    i.putExtra("name",pojo.getCatName());
                    context.startActivity(i);
                }else if(pojo.getType().equals("product")) {
                    productArray= new ArrayList<ProductDetailPojo>();

                    ProductDetailPojo proObj = new ProductDetailPojo();
                    proObj.setId(pojo.getId());
                    proObj.setProductImage(pojo.getImage());
                    proObj.setItem(pojo.getItem());
                    proObj.setPrice(pojo.getPrice());
                    proObj.setContent(pojo.getContent());
                    proObj.setBrochureImage(pojo.getBrochureImage());
                    proObj.setRating(pojo.getRating());
                    proObj.setScheme(pojo.getScheme());
                    proObj.setVariants(pojo.getVariants());
                    proObj.setBroucherType(pojo.getBrocherType());
                    proObj.setDesc(pojo.getDesc());
                    productArray.add(proObj);
                    Intent i = new Intent(context, ProductActivity.class);
                    i.putExtra("proArray",productArray);
                    i.putExtra("id",pojo.getId());
                    // The parent value goes under the key "catnName", so the product screen has to
                    // read that exact key.
                    i.putExtra("catnName",pojo.getParent());
                    context.startActivity(i);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // Reports zero rows while no list is set.
        if(filteredArrayList!=null) {
            return filteredArrayList.size();
        }else {
            return 0;
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty query restores the full list. For a non-empty query, the prefix and
                // contains tests both use the trimmed, lowercased text, so "Gel" keeps both
                // "Gel pack" and "Cold gel".
                String charString = constraint.toString();
                FilterResults filterResults = new FilterResults();
                // Runs off the main thread, so the shown list is only replaced in publishResults.
                ArrayList<SearchedValuePojo> result;
                // The full list is returned as the same object, not as a copy.
                if (charString.isEmpty()) {
                    result = arrayList;
                } else {
                    ArrayList<SearchedValuePojo> filteredList = new ArrayList<>();
                    for (SearchedValuePojo searchedValuePojo : arrayList) {
                        if(searchedValuePojo.getType().equals("category")) {
                            // Categories match on catName and products on item; rows of any other
                            // type never appear in a filtered result.
                            if (searchedValuePojo.getCatName().toLowerCase().startsWith(charString.trim().toLowerCase()) || searchedValuePojo.getCatName().toLowerCase().contains(charString.trim().toLowerCase())) {
                                filteredList.add(searchedValuePojo);
                            }
                        }
                        if(searchedValuePojo.getType().equals("product")) {
                            if (searchedValuePojo.getItem().toLowerCase().startsWith(charString.trim().toLowerCase()) || searchedValuePojo.getItem().toLowerCase().contains(charString.trim().toLowerCase())) {
                                filteredList.add(searchedValuePojo);
                            }
                        }
                    }
                    result = filteredList;
                }
                filterResults.values = result;
                return filterResults;
            }
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                SearchedValuePojo searchedValuePojo = (SearchedValuePojo) resultValue;
                // Returns catName even for product rows, which the activity builds without setting
                // it.
                return searchedValuePojo.getCatName();
            }

            @Override
            protected void  publishResults(CharSequence constraint, FilterResults results) {
                // Logs the size of the list shown before the results are applied.
                Log.e("sz","size:"+filteredArrayList.size());

                // Swaps in the filter's list and redraws every row, because no per-item change
                // events are sent.
                filteredArrayList = (ArrayList<SearchedValuePojo>) results.values;
                notifyDataSetChanged();
            }
        };
    }


        /**
         * Holds one card's views. setIsRecyclable(false) keeps the holder out of reuse, so each
         * row gets a fresh holder and no colour or visibility carries over from another row.
         */
        class MyHolder extends RecyclerView.ViewHolder {

        TextView itemId,itemName,itemType,itemParent,itemDesc;
        ImageView itemImage;
        LinearLayout wrap;

        public MyHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);
            itemId = itemView.findViewById(R.id.itemId);
            itemName= itemView.findViewById(R.id.itemName);
            itemType = itemView.findViewById(R.id.itemType);
            itemParent = itemView.findViewById(R.id.itemParent);
            itemImage = itemView.findViewById(R.id.itemImage);
            wrap = itemView.findViewById(R.id.wrap);
            itemDesc = itemView.findViewById(R.id.itemDesc);
        }
    }
}
