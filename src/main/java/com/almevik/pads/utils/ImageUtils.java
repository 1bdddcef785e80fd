/*
 * Picasso wrappers that load a URL into an ImageView. They do nothing when the URL is null or
 * empty, so the view keeps its current content.
 */
package com.almevik.pads.utils;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class ImageUtils {

    public static void loadImage(Context context, String url, ImageView imageView){
        if(!StringUtils.isEmpty(url)){
            // Skips both reading from and writing to Picasso's memory cache, so each call fetches
            // the image again.
            Picasso.with(context).load(url).memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE).into(imageView);
        }
    }

    public static void loadImage(Context context,String url,ImageView imageView,int errror){
        if(!StringUtils.isEmpty(url)){
            // Uses the default caching and shows the given drawable resource if the load fails.
            Picasso.with(context).load(url).error(errror).into(imageView);
        }
    }
}
