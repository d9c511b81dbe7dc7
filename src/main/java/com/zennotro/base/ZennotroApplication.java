package com.zennotro.base;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.zennotro.db.DaoManager;
import com.zennotro.utils.LogUtil;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ZennotroApplication extends Application {

    private static final String TAG = "ZennotroApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        OkGo.getInstance().init(this)
                .setOkHttpClient(new OkHttpClient.Builder().addInterceptor(new ServerInterceptor()).build());
        DaoManager.getInstance().init(this);
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtil.d(TAG, "push registered: " + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtil.d(TAG, "push registration failed: " + s + " " + s1);
            }
        });
    }

    /**
     * 设置了 zennotro.server（如 http://127.0.0.1:8765）时，所有请求改发到该服务器，路径和参数不变
     */
    private static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl server = HttpUrl.parse(System.getProperty("zennotro.server", ""));
            if (server != null) {
                HttpUrl url = request.url().newBuilder()
                        .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }
}
