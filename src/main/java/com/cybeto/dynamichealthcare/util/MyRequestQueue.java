/*
 * Lazily creates and then hands out one Volley RequestQueue.
 */
package com.cybeto.dynamichealthcare.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue: its cache and dispatcher threads start once, on the application
 * context, and every screen's requests share them.
 */
public class MyRequestQueue {
    private static RequestQueue queue;

    /**
     * Synchronized so that two threads arriving at once cannot each build a queue. Any Context
     * works, since only its application context is kept.
     */
    public static synchronized RequestQueue get(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return queue;
    }
}
