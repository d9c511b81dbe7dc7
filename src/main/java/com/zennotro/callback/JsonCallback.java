/*
 * Base OkGo callback that adds a stored access token to each request, turns the HTTP response into
 * a T, and maps failure bodies to localized toast messages. onStart runs first and sets the
 * Authorization header. convertResponse then reads the body once and returns one of three things:
 * null, the raw text, or an object parsed by Gson. For any non-200 JSON response it throws
 * ResultException carrying the body. onError takes that body, or reads the raw response, or shows
 * a no-network toast if neither is there; it then picks an error code and switches over the
 * integer constants at the bottom to choose a string resource.
 */
package com.zennotro.callback;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.base.Request;
import com.zennotro.R;
import com.zennotro.exception.ResultException;
import com.zennotro.utils.Config;
import com.zennotro.utils.PreferenceUtils;
import com.zennotro.utils.StrUtil;
import com.valtavan.multalbum.utils.MyToast;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract, so callers subclass it and supply the remaining callback methods. The context passed
 * in is used for preferences, for toasts and, on token errors, as an Activity.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {
    /**
     * Target class for Gson when the callback is built with a Class. It is checked before type, so
     * it wins if both were ever set.
     */
    private Class<T> clazz;
    /**
     * Generic Type for Gson, used only when clazz is null.
     */
    private Type type;
    /**
     * Must be an Activity whenever a 401, 403 or 11001 error can reach invalidTokenRelogin, which
     * casts it.
     */
    private Context mContext;

    /**
     * With neither clazz nor type set, every JSON body converts to null; only plain-text or empty
     * responses behave the same as with the other constructors.
     */
    public JsonCallback(Context context) {
        mContext = context;
    }

    /**
     * For plain result classes; Gson maps the whole body straight onto clazz.
     */
    public JsonCallback(Context context, Class<T> clazz) {
        this.clazz = clazz;
        mContext = context;
    }

    /**
     * For results whose type arguments a Class would lose, such as a list, where the caller passes
     * a full Type.
     */
    public JsonCallback(Context context, Type type) {
        this.type = type;
        mContext = context;
    }

    /**
     * Runs before the request is sent, so a header added here goes out with it.
     */
    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // The token is re-read on every request start, so one saved after login is picked up by
        // the next call without rebuilding the callback. If StrUtil.isEmpty reports it empty, no
        // Authorization header is sent at all.
        String accessToken = PreferenceUtils.getString(mContext, "accessToken");
        if (!StrUtil.isEmpty(accessToken))
            request.headers("Authorization", accessToken);
    }

    /**
     * Runs on the library's worker side; anything thrown here, including Gson parse errors and
     * ResultException, is delivered to onError instead of a success result.
     */
    @Override
    public T convertResponse(Response response) throws Throwable {
        // A response body can be read only once. After this line the raw response body is
        // consumed, which is why onError prefers the copy carried inside ResultException.
        String json = response.body().string();
        T data = null;
        // An empty body gives null whatever the status code, so a non-200 reply with no body never
        // reaches the ResultException check below.
        if (TextUtils.isEmpty(json)) {
            data = null;
        } else if ("text/plain;charset=UTF-8".equals(response.header("Content-Type"))) {
            // plain text bodies are handed back as the raw string
            data = (T) json;
        } else {
            // Only the JSON path is status-checked. A 404 with a JSON body throws
            // ResultException(404, "", body), while a 404 whose Content-Type is exactly
            // text/plain;charset=UTF-8 is returned as text. The header test is an exact string
            // match, so a variant like "text/plain; charset=UTF-8" falls through to this branch.
            if (response.code() != 200)
                throw new ResultException(response.code(), "", json);
            // The cast in the plain-text branch is unchecked, so T must be String for any endpoint
            // that can answer with that content type.
            if (clazz != null)
                data = new Gson().fromJson(json, clazz);
            else if (type != null)
                data = new Gson().fromJson(json, type);
        }
        // Null here reaches the success path too, for empty bodies or when no target type was
        // given.
        return data;
    }

    /**
     * Works out a text body, extracts a numeric code and shows exactly one toast on every path
     * that returns normally.
     */
    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);
        String json = "";
        // A ResultException already carries the body read in convertResponse, so no second read of
        // the consumed stream is attempted.
        if (response.getException() instanceof ResultException) {
            json = ((ResultException) response.getException()).json;
        } else if (response.getRawResponse() != null && response.getRawResponse().body() != null) {
            // For other failures the body may already be consumed or closed. A failed read is
            // caught and leaves json empty, which later resolves to code 0.
            try {
                json = response.getRawResponse().body().string();
            } catch (IOException | IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            // If there is no raw response or no body, there is nothing to parse, so only the
            // connectivity message is shown and the code mapping is skipped.
            MyToast.showToast(mContext, R.string.network_not_connection);
            return;
        }
        String message = "";
        String error = "";
        int status = 0;
        int errorCode = 0;
        // Empty or malformed json, for instance after a failed read, throws here and leaves
        // errorCode at 0, which maps to the general message.
        try {
            JSONObject jsonObject = new JSONObject(json);
            message = jsonObject.optString("message", "");
            error = jsonObject.optString("error", "");
            status = jsonObject.optInt("status", 0);
            // The body's status is the fallback code and a code field, when present, overrides it.
            // Example: {"status":401} gives 401, the unauthorized text plus logout.
            // {"status":400,"code":11001} gives 11001, the invalid-token text plus logout.
            errorCode = status;
            // has() is checked so that a body without code keeps its status; optInt alone would
            // reset errorCode to 0 and show the general message.
            if (jsonObject.has("code"))
                errorCode = jsonObject.optInt("code", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This default stays for any code without a case, such as 400 or 600. It also stays when
        // the duplicate-object case finds no matching field.
        int resId = R.string.system;
        // The case labels are the private final int fields below. They compile as labels only
        // because each is final with a constant initializer, so making one non-final or computed,
        // or giving two the same value, breaks the build.
        switch (errorCode) {
            case XHErrorGeneral:
                resId = R.string.general;
                break;
            case XHErrorRequestTimeout:
                resId = R.string.requestTimeout;
                break;
            case XHErrorNotLogin:
                resId = R.string.notLogin;
                break;
            case XHErrorInvalidURL:
                resId = R.string.invalidURL;
                break;
            case XHErrorNetworkNotReachable:
                resId = R.string.noNetwork;
                break;
            case XHErrorInvalidParams:
                resId = R.string.invalidParams;
                break;
            case XHErrorInvalidUsername:
                resId = R.string.invalidUsername;
                break;
            case XHErrorInvalidUsernameNull:
                resId = R.string.invalidUsernameNull;
                break;
            case XHErrorInvalidUsernameSpace:
                resId = R.string.invalidUsernameSpace;
                break;
            case XHErrorInvalidPassword:
                resId = R.string.invalidPswd;
                break;
            case XHErrorInvalidEmail:
                resId = R.string.invalidEmail;
                break;
            case XHErrorInvalidId:
                resId = R.string.invalidId;
                break;
            case XHErrorUserNameAlreadyExist:
                resId = R.string.userNameExist;
                break;
            case XHErrorEmailAlreadyExist:
                resId = R.string.emailExist;
                break;
            case XHErrorEmailNotExists:
                resId = R.string.emailNotExist;
                break;
            case XHErrorUnauthorized:
                resId = R.string.unauthorized;
                // 401, 403 and 11001 all end the session here, before the toast at the end of the
                // method is shown.
                invalidTokenRelogin();
                break;
            case XHErrorForbidden:
                resId = R.string.forbidden;
                invalidTokenRelogin();
                break;
            case XHErrorNotFound:
                resId = R.string.notFound;
                break;
            case XHErrorAlreadyExist:
                resId = R.string.exist;
                break;
            case XHErrorBadGateway:
                resId = R.string.badGateway;
                break;
            case XHErrorSystem:
                resId = R.string.system;
                break;
            case XHErrorDataAccess:
                resId = R.string.dataAccess;
                break;
            case XHErrorObjectAlreadyExist:
                // Only the first entry of fieldErrors is inspected. [{"field":"email"}] gives the
                // email-taken text and "userName" gives the username-taken text. Any other field,
                // an empty or missing array, or unparsable json keeps the generic system message.
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray fieldArr = jsonObject.optJSONArray("fieldErrors");
                    if (fieldArr != null && fieldArr.length() > 0) {
                        String field = fieldArr.getJSONObject(0).optString("field", "");
                        // The field names are compared case-sensitively, so "username" or "Email"
                        // would not match.
                        if ("userName".equals(field)) {
                            resId = R.string.userNameExist;
                        } else if ("email".equals(field)) {
                            resId = R.string.emailExist;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case XHErrorMethodNotImplemented:
                resId = R.string.methodNotImplemented;
                break;
            case XHErrorIllegalArgument:
                resId = R.string.illegalArgument;
                break;
            case XHErrorObjectNotExists:
                resId = R.string.objNotExists;
                break;
            case XHErrorInvalidUsernameOrPswd:
                resId = R.string.usernameOrPswd;
                break;
            case XHErrorNoPermissionToAccessResource:
                resId = R.string.noPermissionToAccessResource;
                break;
            case XHErrorInvalidToken:
                resId = R.string.invalidToken;
                invalidTokenRelogin();
                break;
            case XHErrorInvalidResetPassword:
                resId = R.string.invalidResetPassword;
                break;
            case XHErrorMemberNotFound:
                resId = R.string.memberNotFound;
                break;
            case XHErrorEmailAlrealyBindMember:
                resId = R.string.emailAlrealyBindMember;
                break;
            case XHErrorMemberAlrealyBindEmail:
                resId = R.string.memberAlrealyBindEmail;
                break;
            case XHErrorNoPermissionToGetResource:
                resId = R.string.noPermissionToGetResource;
                break;
            case XHErrorEmailAlrealyUsed:
                resId = R.string.emailAlrealyUsed;
                break;
            case XHErrorOrgNotExists:
                resId = R.string.orgNotExists;
                break;
            case XHErrorUserAlreadyRegistered:
                resId = R.string.userAlreadyRegistered;
                break;
            case XHErrorFollowerNotExists:
                resId = R.string.followerNotExists;
                break;
            case XHErrorFollowerNotPending:
                resId = R.string.followerNotPending;
                break;
            case XHErrorFollowerNotApproved:
                resId = R.string.followerNotApproved;
                break;
            case XHErrorFollowerAlreadyExists:
                resId = R.string.followerAlreadyExists;
                break;
            case XHErrorPostNotExists:
                resId = R.string.postNotExists;
                break;
            case XHErrorNoPermissionForPost:
                resId = R.string.noPermissionForPost;
                break;
            case XHErrorNoPermissionForComment:
                resId = R.string.noPermissionForComment;
                break;
            case XHErrorCommentNotExists:
                resId = R.string.commentNotExists;
                break;
            case XHErrorNoPermissionForLike:
                resId = R.string.noPermissionForLike;
                break;
            case XHErrorLikeNotExists:
                resId = R.string.likeNotExists;
                break;
            case XHErrorInvalidVerificationCode:
                resId = R.string.invalidVerificationCode;
                break;
            case XHErrorEmailSendFailed:
                resId = R.string.emailSendFailed;
                break;
            case XHErrorLastGroupAdminLeave:
                resId = R.string.lastGroupAdminLeave;
                break;
            case XHErrorInvalidGroupInvite:
                resId = R.string.invalidGroupInvite;
                break;
            case XHErrorInvalidGroupJoin:
                resId = R.string.invalidGroupJoin;
                break;
            case XHErrorAlreadyDigPost:
                resId = R.string.alreadyDigPost;
                break;
            case XHErrorLeaveAllCompanyGroup:
                resId = R.string.leaveAllCompanyGroup;
                break;
            case XHErrorDeleteAllCompanyGroup:
                resId = R.string.deleteAllCompanyGroup;
                break;
            case XHErrorMemberAlreadyVoted:
                resId = R.string.memberAlreadyVoted;
                break;
            case XHErrorInboxNotExists:
                resId = R.string.inboxNotExists;
                break;
            case XHErrorInboxMemberNotExists:
                resId = R.string.inboxMemberNotExists;
                break;
            case XHErrorInboxMemberSize:
                resId = R.string.inboxMemberSize;
                break;
            case XHErrorMemberAlreadyConfirmed:
                resId = R.string.memberAlreadyConfirmed;
                break;
            case XHErrorTaskIsOutdated:
                resId = R.string.taskOutdate;
                break;
            case XHErrorTaskIsCancelled:
                resId = R.string.taskCancelled;
                break;
            case XHErrorTaskNotDone:
                resId = R.string.taskNotDone;
                break;
            case XHErrorPlanQuotaAlreadyFulfilled:
                resId = R.string.planQuotaFulfilled;
                break;
            case XHErrorLogFutureTask:
                resId = R.string.logFutureTask;
                break;
            case XHErrorAddOutdatedTask:
                resId = R.string.addOutdatedTask;
                break;
            case XHErrorUpdatePlanParticipationType:
                resId = R.string.updatePlanParticipationType;
                break;
            case XHErrorUpdateQuotaOfEnrollmentPlan:
                resId = R.string.updateQuotaOfEnrollmentPlan;
                break;
            case XHErrorPlanNotExists:
                resId = R.string.planNotExists;
                break;
            case XHErrorUpdatePlanGoalType:
                resId = R.string.updatePlanGoalType;
                break;
            case XHErrorNoPermissionToViewPlanLogs:
                resId = R.string.noPermissionToLogs;
                break;
            case XHErrorGroupNotJoinOrgPlan:
                resId = R.string.groupNotJoinOrgPlan;
                break;
            case XHErrorMemberNotJoinOrgPlan:
                resId = R.string.memberNotJoinOrgPlan;
                break;
            case XHErrorMemberAlreadyJoinedOrgPlan:
                resId = R.string.memberAlreadyJoinedOrgPlan;
                break;
            // Unlisted codes fall through with resId unchanged, so the user sees the system error
            // text.
            default:
                break;
        }
        // Shown even after a forced logout, using the same context that was just passed to logout.
        MyToast.showToast(mContext, resId);
    }

    /**
     * Public, so subclasses can trigger the same session reset directly.
     */
    public void invalidTokenRelogin() {
        // Every pending OkGo request is cancelled before logout, not just the one that failed.
        OkGo.getInstance().cancelAll();
        // Throws ClassCastException if mContext is not an Activity, for example an application
        // context.
        Config.getInstance().logout((Activity) mContext);
    }

    /**
     * Error codes the server sends in the body's code or status field, grouped by numeric range.
     * Every value must be unique because the same switch matches them all.
     */
    private final int XHErrorGeneral = 0;   // error general
    private final int XHErrorRequestTimeout = 1;
    private final int XHErrorNotLogin = 2;

    /**
     * Codes 10 and 11 only arrive through a parsed body; a request with no response at all is
     * handled earlier by the no-network branch.
     */
    private final int XHErrorInvalidURL = 10;
    private final int XHErrorNetworkNotReachable = 11;

    /**
     * Input-validation codes 50 to 56; each has its own case and none triggers logout.
     */
    private final int XHErrorInvalidParams = 50;
    private final int XHErrorInvalidUsername = 51;                             //用户名错误
    private final int XHErrorInvalidUsernameNull = 52;                             //用户名不能为空
    private final int XHErrorInvalidUsernameSpace = 53;                              //用户名不能有空格
    private final int XHErrorInvalidPassword = 54;                              //错误的密码格式
    private final int XHErrorInvalidEmail = 55;
    private final int XHErrorInvalidId = 56;                              //错误的Id格式

    /**
     * Codes 200 and 201 share their messages with the fieldErrors lookup in the 10003 case.
     */
    private final int XHErrorUserNameAlreadyExist = 200;//用户名已被使用
    private final int XHErrorEmailAlreadyExist = 201;                             //邮箱已被使用
    private final int XHErrorEmailNotExists = 202;

    /**
     * The values 401, 403 and 404 sit in the same switch as the application codes, so an
     * HTTP-style status in a body without a code field lands on these cases.
     */
    private final int XHErrorUnauthorized = 401;//没有权限
    private final int XHErrorForbidden = 403;//禁止
    private final int XHErrorNotFound = 404;//服务器上找不到资源

    /**
     * 500 is mapped to the already-exists text, not to a server-failure message.
     */
    private final int XHErrorAlreadyExist = 500;      //资源已存在

    private final int XHErrorBadGateway = 502;

    private final int XHErrorImageNotFound = 600;

    /**
     * The application-level codes start here. These only match when the body carries them in code,
     * or in status when code is absent.
     */
    private final int XHErrorSystem = 10001;                              //系统错误
    private final int XHErrorDataAccess = 10002;                              //Database error
    private final int XHErrorObjectAlreadyExist = 10003;                             // Ex obj duplicate
    private final int XHErrorMethodNotImplemented = 10004;
    private final int XHErrorIllegalArgument = 10005;                             //Argument passed in is invalid
    private final int XHErrorObjectNotExists = 10006;                             //Object Not Found
    private final int XHErrorInvalidUsernameOrPswd = 10007;                            //用户名/密码错误
    private final int XHErrorNoPermissionToAccessResource = 10008;      //无访问权限
    //11001-11099，与用户系统相关的错误
    private final int XHErrorInvalidToken = 11001;                             //错误的Token
    private final int XHErrorInvalidResetPassword = 11004;
    private final int XHErrorMemberNotFound = 11005;
    private final int XHErrorEmailAlrealyBindMember = 11006;
    private final int XHErrorMemberAlrealyBindEmail = 11007;
    private final int XHErrorNoPermissionToGetResource = 11008;
    private final int XHErrorEmailAlrealyUsed = 11009;
    //12001-12999，与企业用户系统相关的错误
    private final int XHErrorOrgNotExists = 12001;                              //企业不存在
    private final int XHErrorUserAlreadyRegistered = 12002;                             //用户已经被注册

    //13001-13099，与关注人系统相关的错误
    private final int XHErrorFollowerNotExists = 13001;                              //关注人不存在
    private final int XHErrorFollowerNotPending = 13002;                             //用户和关注人的关注关系不为PENDING
    private final int XHErrorFollowerNotApproved = 13003;                             //用户和关注人的关注关系不为APPROVED
    private final int XHErrorFollowerAlreadyExists = 13004;                             //关注人已经被添加

    //13101-13199，与动态系统相关的错误
    private final int XHErrorPostNotExists = 13101;                             //动态不存在
    private final int XHErrorNoPermissionForPost = 13102;                             //无动态访问权限.
    private final int XHErrorNoPermissionForComment = 13103;
    private final int XHErrorCommentNotExists = 13104;
    private final int XHErrorNoPermissionForLike = 13105;
    private final int XHErrorLikeNotExists = 13106;

    //14001-14099，与邮件系统相关的错误
    private final int XHErrorInvalidVerificationCode = 14001;                             //令牌错误或者过期
    private final int XHErrorEmailSendFailed = 14002;                             //发送邮件失败

    //15001-15099，与群组/聊天系统相关的错误
    private final int XHErrorLastGroupAdminLeave = 15001;                             //群组最后一个管理员离开群组
    private final int XHErrorInvalidGroupInvite = 15002;                             //群组邀请无效
    private final int XHErrorInvalidGroupJoin = 15003;                             //无效的进群
    private final int XHErrorAlreadyDigPost = 15004;                             //重复点赞
    private final int XHErrorLeaveAllCompanyGroup = 15005;                            //无法退出公司全员群
    private final int XHErrorDeleteAllCompanyGroup = 15006;                            //无法删除公司全员群

    //17001-17099，与投票系统相关的错误
    private final int XHErrorMemberAlreadyVoted = 17001;                            //成员已经投过票
    private final int XHErrorInboxNotExists = 17002;                            //投票项目不存在
    private final int XHErrorInboxMemberNotExists = 17003;                            //无效投票人
    private final int XHErrorInboxMemberSize = 17004;                            //已存在多个投票人
    private final int XHErrorMemberAlreadyConfirmed = 17005;                            //成员已经确认过

    //50001 起，与任务相关的错误
    private final int XHErrorTaskIsOutdated = 50001;                            //任务已过期
    private final int XHErrorTaskIsCancelled = 50002;                            //任务已取消
    private final int XHErrorTaskNotDone = 50003;                            //任务未完成
    private final int XHErrorPlanQuotaAlreadyFulfilled = 50004;                            //计划指标已达成
    private final int XHErrorLogFutureTask = 50005;                            //不能在未来时间日志
    private final int XHErrorAddOutdatedTask = 50006;                            //不能添加过期任务
    private final int XHErrorUpdatePlanParticipationType = 50007;                            //无法修改计划参与类型
    private final int XHErrorUpdateQuotaOfEnrollmentPlan = 50008;                            //成员自主报名无法设定指标
    private final int XHErrorPlanNotExists = 50009;
    private final int XHErrorUpdatePlanGoalType = 50010;
    private final int XHErrorNoPermissionToViewPlanLogs = 50011;
    private final int XHErrorGroupNotJoinOrgPlan = 50012;
    private final int XHErrorMemberNotJoinOrgPlan = 50013;
    private final int XHErrorMemberAlreadyJoinedOrgPlan = 50014;

}
