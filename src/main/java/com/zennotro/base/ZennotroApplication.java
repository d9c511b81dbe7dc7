/*
 * Sets up process-wide services at startup: OkGo on an OkHttp client whose interceptor can
 * redirect every request, the DaoManager database, and Umeng push. Each incoming notification
 * becomes a RedPointModel that is stored through RedPointDao unless it belongs to the conversation
 * currently in front. The model is posted on the EventBus in every case. Push registration only
 * logs its outcome.
 */
package com.zennotro.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.zennotro.activity.conversation.BaseConversationActivity;
import com.zennotro.db.DaoManager;
import com.zennotro.receiver.redpoint.RedPointDao;
import com.zennotro.receiver.redpoint.RedPointModel;
import com.zennotro.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;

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
        // Every OkGo request passes through ServerInterceptor, so the redirect applies to all
        // network calls made through OkGo.
        OkGo.getInstance().init(this)
                .setOkHttpClient(new OkHttpClient.Builder().addInterceptor(new ServerInterceptor()).build());
        DaoManager.getInstance().init(this);
        // 收到推送：保存为红点（module、subModule、entityId 来自推送的 extra），并通知各页面更新
        PushAgent.getInstance(this).setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // The super call keeps Umeng's default notification handling; the red-point work
                // is added after it.
                super.dealWithNotificationMessage(context, msg);
                RedPointModel redPoint = new RedPointModel();
                redPoint.pushId = msg.msg_id;
                redPoint.module = msg.extra.get("module");
                redPoint.subModule = msg.extra.get("subModule");
                redPoint.entityId = msg.extra.get("entityId");
                // 正在看的会话不记红点，它自己收到通知后刷新（同 MsgInboxFragment 的过滤）
                if (TextUtils.isEmpty(redPoint.entityId) || !redPoint.entityId.equals(BaseConversationActivity.sForegroundConversionInboxId)) {
                    RedPointDao.getInstance().insertOrUpdate(redPoint);
                }
                // Posted even when nothing was stored, so the open conversation still receives the
                // event.
                EventBus.getDefault().post(redPoint);
            }
        });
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
            // An unset property gives "", and HttpUrl.parse returns null for that and for any
            // value that is not an http or https URL, so the request passes through unchanged.
            HttpUrl server = HttpUrl.parse(System.getProperty("zennotro.server", ""));
            if (server != null) {
                // Only scheme, host and port come from the property; any path in it is ignored. A
                // URL with no port gets its scheme's default, 80 or 443.
                HttpUrl url = request.url().newBuilder()
                        .scheme(server.scheme()).host(server.host()).port(server.port()).build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }
}
