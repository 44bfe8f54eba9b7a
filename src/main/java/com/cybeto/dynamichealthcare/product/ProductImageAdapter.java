/*
 * Pages through a product's images in a ViewPager, inflating one zoomable image view per page and
 * loading the named file with Picasso from the shop base path. bannerList is the list of file
 * names built by loadBanner, and the page count equals its size. instantiateItem adds each page's
 * view to the container, and destroyItem removes it again.
 */
package com.cybeto.dynamichealthcare.product;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybeto.dynamichealthcare.R;
import com.emrekose.pinchzoom.Touch;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductImageAdapter extends PagerAdapter {

    ArrayList<String> bannerList;
    Context context;

    public ProductImageAdapter(ArrayList<String> bannerList, Context context) {
        this.bannerList = bannerList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return bannerList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough here.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {


        LayoutInflater lay = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = lay.inflate(R.layout.product_image_layout, container, false);

        final ImageView imageView = itemView.findViewById(R.id.productImageView);

        // Pinch-zoom is attached per page, so each image zooms on its own.
        imageView.setOnTouchListener(new Touch());

        for (int i = 0; i < bannerList.size(); i++) {
            Picasso.with(context).load("http://shop.example/dentals/" + bannerList.get(position)).fit().into(imageView);
        }

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast expects the root of product_image_layout to be a LinearLayout; any other root
        // type throws ClassCastException.
        container.removeView((LinearLayout) object);
    }
}
