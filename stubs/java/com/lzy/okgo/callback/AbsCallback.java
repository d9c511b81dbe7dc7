// Stand-in for OkGo 3.x AbsCallback (com.lzy.okgo.callback): the hooks a request reports to.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {

    /** 主线程，在构建 HTTP 请求之前调用，这里加的 header 会生效 */
    public void onStart(Request<T, ? extends Request> request) {
    }

    /** 子线程 */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    /** 主线程 */
    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    public void uploadProgress(Progress progress) {
    }
}
