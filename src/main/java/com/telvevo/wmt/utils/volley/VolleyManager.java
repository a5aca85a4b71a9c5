/*
 * Lazily builds a single process-wide holder for a Volley RequestQueue, created with the
 * application context, and an ImageLoader backed by a byte-sized LruCache. Requests added through
 * add or PostjsonRequest share that queue, and cancel drops every queued request carrying a given
 * tag. ImageLoaderRequest sends image fetches through the shared memory cache, so a URL already
 * loaded is served without a network call.
 */
package com.telvevo.wmt.utils.volley;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.telvevo.wmt.app.WmtApplication;

import org.json.JSONObject;

/**
 * 全应用共用一个 Volley 请求队列（用应用的 Context 创建）。
 */
public class VolleyManager {

    private static VolleyManager instance;

    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private VolleyManager() {
        requestQueue = Volley.newRequestQueue(WmtApplication.getContext());
        // 图片内存缓存：最多占可用内存的 1/8
        final int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Returning bytes makes the LRU limit a byte budget; without this override
                    // each bitmap would count as 1 and maxSize would cap the number of entries
                    // instead.
                    return value.getByteCount();
                }
            };

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so two threads making the first call cannot build two queues.
     */
    public static synchronized VolleyManager getInstance() {
        if (instance == null) {
            instance = new VolleyManager();
        }
        return instance;
    }

    public <T> Request<T> add(Request<T> request) {
        return requestQueue.add(request);
    }

    /**
     * 取消带该标签的请求
     */
    public void cancel(Object tag) {
        requestQueue.cancelAll(tag);
    }

    /**
     * POST 发送 JSON 请求体，返回 JSON
     */
    public JsonObjectRequest PostjsonRequest(Object tag, String url, JSONObject jsonObject,
                                             Response.Listener<JSONObject> listener,
                                             Response.ErrorListener errorListener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, listener, errorListener);
        // The tag has to be set before the request is queued so that a later cancel(tag) matches
        // it.
        request.setTag(tag);
        add(request);
        return request;
    }

    /**
     * 加载网络图片到 ImageView，defaultImageResId/errorImageResId 为 0 时不设置
     */
    public void ImageLoaderRequest(ImageView view, String url, int defaultImageResId, int errorImageResId) {
        // A null or empty URL skips the network entirely: only the error image is applied, and
        // only when it is nonzero; the default image is not shown in this case.
        if (TextUtils.isEmpty(url)) {
            if (errorImageResId != 0) {
                view.setImageResource(errorImageResId);
            }
            return;
        }
        // The listener shows the default image while loading and the error image on failure; a
        // cache hit is delivered straight away.
        imageLoader.get(url, ImageLoader.getImageListener(view, defaultImageResId, errorImageResId));
    }
}
