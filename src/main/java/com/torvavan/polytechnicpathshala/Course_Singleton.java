package com.torvavan.polytechnicpathshala;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the app. When the system property "backend" is set (for
 * example http://127.0.0.1:8080), the scheme and host of every request URL are replaced by it;
 * unset, URLs go out as written.
 */
public class Course_Singleton {

    private static Course_Singleton mInstance;
    private RequestQueue requestQueue;

    private Course_Singleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
            @Override
            public String rewriteUrl(String originalUrl) {
                String backend = System.getProperty("backend");
                return backend == null ? originalUrl : originalUrl.replaceFirst("^https?://[^/]+", backend);
            }
        }));
    }

    public static synchronized Course_Singleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new Course_Singleton(context);
        }
        return mInstance;
    }

    public <T> void addToRequestQue(Request<T> request) {
        requestQueue.add(request);
    }
}
