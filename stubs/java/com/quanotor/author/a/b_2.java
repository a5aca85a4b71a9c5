/*
 * Stand-in for the JD pay SDK's OkHttp helper (a.b_2): c() starts a POST of a string body;
 * builder .a(url), .a(MediaType), .b(content), .a() gives the call, whose .b(callback) runs it
 * asynchronously and reports to the a.b.b callback on the main thread.
 */
package com.quanotor.author.a;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class b_2 {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        private String url;
        private MediaType mediaType = MediaType.parse("text/plain; charset=utf-8");
        private String content = "";

        public Builder a(String url) {
            this.url = url;
            return this;
        }

        public Builder a(MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public Builder b(String content) {
            this.content = content == null ? "" : content;
            return this;
        }

        public RequestCall a() {
            return new RequestCall(new Request.Builder().url(url).post(RequestBody.create(mediaType, content)).build());
        }
    }

    public static class RequestCall {
        private final Request request;
        private final int id = 0;

        RequestCall(Request request) {
            this.request = request;
        }

        public void b(final com.quanotor.author.a.b.b callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.a(request, id);
                }
            });
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(call, e, id);
                            callback.a(id);
                        }
                    });
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    final String body;
                    final int code = response.code();
                    try {
                        body = response.body().string();
                    } catch (IOException e) {
                        onFailure(call, e);
                        return;
                    } finally {
                        response.close();
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code >= 200 && code < 300) {
                                callback.a(body, id);
                            } else {
                                callback.a(call, new IOException("HTTP " + code), id);
                            }
                            callback.a(id);
                        }
                    });
                }
            });
        }
    }
}
