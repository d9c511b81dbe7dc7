// Stand-in for OkGo 3.x Request (com.lzy.okgo.request.base): fluent request that runs on OkHttp and reports to an AbsCallback.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.ResponseBody;

public abstract class Request<T, R extends Request> {
    protected String url;
    protected Object tag;
    protected LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    protected LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headersMap.put(key, value);
        return (R) this;
    }

    /** null 值丢弃，同名参数替换 */
    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        if (key != null && value != null) {
            List<String> values = new ArrayList<>();
            values.add(value);
            urlParamsMap.put(key, values);
        }
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    protected okhttp3.Request.Builder requestBuilder() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> entry : headersMap.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder.tag(tag);
    }

    /** 在 onStart 之后调用，生成 OkHttp 请求 */
    protected abstract okhttp3.Request generateRequest(AbsCallback<?> callback);

    public void execute(final AbsCallback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        final Request<T, ? extends Request> request = this;
        // 以 tag 为 token 投递，cancelTag / cancelAll 撤下还没在主线程跑的
        delivery.postAtTime(new Runnable() {
            @Override
            public void run() {
                callback.onStart(request);
                Call call;
                try {
                    call = OkGo.getInstance().getOkHttpClient().newCall(generateRequest(callback));
                } catch (Throwable e) {
                    callback.onError(Response.<T>error(null, e));
                    return;
                }
                call.enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // 取消的请求不回调
                        if (call.isCanceled()) return;
                        // Every failure, timeouts included, goes straight to onError; OkGo itself
                        // retries a request that failed with SocketTimeoutException up to its
                        // retry count before reporting.
                        postError(delivery, call, callback, Response.<T>error(null, e));
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) {
                        int code = response.code();
                        // 404 和 5xx 不走 convertResponse，原始响应体留给 onError 读取
                        if (code == 404 || code >= 500) {
                            postError(delivery, call, callback, Response.<T>error(response, new HttpException(code)));
                            return;
                        }
                        try {
                            final Response<T> success = Response.success(callback.convertResponse(response), response);
                            post(delivery, call, new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(success);
                                    callback.onFinish();
                                }
                            });
                        } catch (Throwable e) {
                            if (call.isCanceled()) return;
                            // 响应体已在 convertResponse 里读过，交给 onError 一个空的响应体
                            ResponseBody body = response.body();
                            okhttp3.Response consumed = response.newBuilder()
                                    .body(ResponseBody.create(body == null ? null : body.contentType(), new byte[0]))
                                    .build();
                            postError(delivery, call, callback, Response.<T>error(consumed, e));
                        }
                    }
                });
            }
        }, tag, SystemClock.uptimeMillis());
    }

    private <C> void postError(Handler delivery, Call call, final AbsCallback<C> callback, final Response<C> error) {
        post(delivery, call, new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
                callback.onFinish();
            }
        });
    }

    /** 取消的请求不回调：已投递的由 cancel 撤下，取消时还在 OkHttp 里的在主线程上拦下 */
    private void post(Handler delivery, final Call call, final Runnable answer) {
        delivery.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) answer.run();
            }
        }, tag, SystemClock.uptimeMillis());
    }
}
