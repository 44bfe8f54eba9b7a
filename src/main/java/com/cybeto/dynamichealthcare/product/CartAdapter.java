/*
 * Binds each cart row to an item view and turns the plus, minus and delete buttons into writes
 * through the adapter's own DatabaseManager. After every write it starts CartActivity again with
 * CLEAR_TOP and NEW_TASK and finishes the current screen, so the list and totals are rebuilt from
 * the database instead of being changed inside the adapter. The handlers cast the context to
 * Activity to finish it, so the adapter must be built with an Activity. Quantity and product id
 * are read back from the row's own TextViews when a button is tapped.
 */
package com.cybeto.dynamichealthcare.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cybeto.dynamichealthcare.R;
import com.cybeto.dynamichealthcare.util.DatabaseManager;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.MyHolder>{

    Context context;
    ArrayList<AddProductPojo> arrayList;
    DatabaseManager dm;

    /**
     * Keeps the caller's list as given; binding and getItemCount read it by position.
     */
    public CartAdapter(Context context, ArrayList<AddProductPojo> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        dm=new DatabaseManager(context);
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.cart_item_design,parent,false);
        MyHolder myHolder=new MyHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // Held as final so the click handlers below use this row's price and variants.
        final AddProductPojo addProductPojo= arrayList.get(position);
        holder.cartItemName.setText(addProductPojo.getProductName());
        // Prices are parsed as double, for display and in the plus and minus handlers.
        holder.cartItemPrice.setText(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(addProductPojo.getProductPrice())));
        holder.quantityPrice.setText(NumberFormat.getNumberInstance(Locale.US).format(Double.parseDouble(addProductPojo.getTotalPrice())));
        holder.cartItemQuantity.setText(""+addProductPojo.getQuantity());
        // The id is kept as text in the row so the handlers can parse it back.
        holder.productId.setText(""+addProductPojo.getProductId());
        Glide.with(context).load(addProductPojo.getProductImage()).into(holder.cartItemImage);
        String html="";
        String variantsWithoutLastComma;
        // Variants are stored as "name:value" pairs separated by commas
        String variants[]=addProductPojo.getVariants().split(",");
        // Each pair becomes a bold upper-cased name with its colon, a dash, then the value and a
        // comma, e.g. "size:large,color:red" builds "<b>SIZE:-</b> large, <b>COLOR:-</b> red, ". A
        // part with no colon has indexOf -1, so its name part is empty and the whole part becomes
        // the value.
        for(int i=0;i<variants.length;i++) {
            String newString=variants[i].substring(0,(variants[i].indexOf(":")+1)).toUpperCase()+"-";
            html=html+"<b>"+newString+"</b>"+" " + variants[i].substring((variants[i].indexOf(":")+1),variants[i].length()) +", ";
        }

        // Cuts at the last comma, leaving "... red" in the example above; split always returns at
        // least one part and each part appends a comma, so one is always found.
        variantsWithoutLastComma=html.substring(0,html.lastIndexOf(","));
        holder.cartItemVariants.setText(Html.fromHtml(variantsWithoutLastComma));


        holder.cartItemPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the quantity from the shown text, e.g. 2 with price "250" becomes 3 and a
                // total of 750.0, stored as "750.0".
                int id=Integer.parseInt(holder.productId.getText().toString());
                int itemNumber=Integer.parseInt(holder.cartItemQuantity.getText().toString());
                itemNumber++;
                holder.cartItemQuantity.setText(""+itemNumber);
                double totalPrice=itemNumber*Double.parseDouble(addProductPojo.getProductPrice());
                // The id and the variants string are passed together, so the same product with
                // other variants is a separate entry to update.
                dm.updateQuantity(id,itemNumber,""+totalPrice,addProductPojo.getVariants());
                Intent intent=new Intent(context,CartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });

        holder.cartItemMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count=Integer.parseInt(holder.cartItemQuantity.getText().toString());
                // Minus stops at a quantity of 1; taking an item out is left to the delete button.
                if(count>1)
                {
                    int id=Integer.parseInt(holder.productId.getText().toString());
                    count--;
                    holder.cartItemQuantity.setText(""+count);
                    double totalPrice=count*Double.parseDouble(addProductPojo.getProductPrice());
                    dm.updateQuantity(id,count,""+totalPrice,addProductPojo.getVariants());
                    Intent intent=new Intent(context,CartActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    ((Activity) context).finish();
                }

            }
        });

        holder.cartItemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by product id plus variants, like the quantity updates, then restarts
                // the screen the same way.
                dm.deleteProduct(addProductPojo.getProductId(),addProductPojo.getVariants());
                Intent intent=new Intent(context,CartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((Activity) context).finish();

            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the row views once per holder; name and variants get a scrolling movement method so
     * long text can scroll inside its box.
     */
    class MyHolder extends RecyclerView.ViewHolder{

        ImageView cartItemImage,cartItemPlus,cartItemMinus,cartItemDelete;
        TextView cartItemName,cartItemQuantity,cartItemVariants,cartItemPrice,productId,quantityPrice;

        public MyHolder(View itemView) {
            super(itemView);

            cartItemImage=itemView.findViewById(R.id.cartItemImage);
            cartItemPlus=itemView.findViewById(R.id.cartItemPlus);
            cartItemMinus=itemView.findViewById(R.id.cartItemMinus);
            cartItemName=itemView.findViewById(R.id.cartItemName);
            cartItemQuantity=itemView.findViewById(R.id.cartItemQuantity);
            cartItemDelete=itemView.findViewById(R.id.cartItemDelete);
            cartItemVariants=itemView.findViewById(R.id.cartItemVariants);
            productId=itemView.findViewById(R.id.productId);
            cartItemPrice=itemView.findViewById(R.id.cartItemPrice);
            quantityPrice=itemView.findViewById(R.id.quantityPrice);

            cartItemName.setMovementMethod(new ScrollingMovementMethod());
            cartItemVariants.setMovementMethod(new ScrollingMovementMethod());
        }
    }
}
