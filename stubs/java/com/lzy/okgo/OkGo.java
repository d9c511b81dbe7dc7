// Stand-in for OkGo 3.x OkGo (com.lzy.okgo): entry point for requests on the served OkHttp client.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class OkGo {
    private Application context;
    private Handler mDelivery;
    private OkHttpClient okHttpClient;

    private OkGo() {
        mDelivery = new Handler(Looper.getMainLooper());
        // OkHttp's defaults with 10-second timeouts; OkGo builds its client with 60-second ones.
        okHttpClient = new OkHttpClient();
    }

    private static class OkGoHolder {
        private static OkGo holder = new OkGo();
    }

    public static OkGo getInstance() {
        return OkGoHolder.holder;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> PutRequest<T> put(String url) {
        return new PutRequest<>(url);
    }

    public static <T> DeleteRequest<T> delete(String url) {
        return new DeleteRequest<>(url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** 取消 tag 对应的排队中和执行中的请求，连同已投递到主线程的回调 */
    public void cancelTag(Object tag) {
        // OkGo ignores a null tag; here null first drops every pending main-thread callback (a
        // null token means all), then tag.equals throws NullPointerException.
        mDelivery.removeCallbacksAndMessages(tag);
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public void cancelAll() {
        mDelivery.removeCallbacksAndMessages(null);
        okHttpClient.dispatcher().cancelAll();
    }
}
