/*
 * Runs one HTTP request per start call and turns its result into subclass callbacks.
 * onStartTaskGet, onStartTaskPost and onStartTaskPostFile each store the url and dialog text, show
 * a progress dialog through showDialog, and start an Async request. That request's observer
 * records the status into responseCode and responseMessage and hands the body to onParserData. On
 * success the observer hides the dialog and calls finishTask, which routes by code to the login
 * screen, onHandleCode, onRequestSuccess or a toast; on error it hides the dialog and calls
 * failedTask. API_URL, http, pdNew and the response fields are shared, so a second start on the
 * same instance overwrites the first one's url, request and dialog.
 */
package com.tortemex.fread.commonlib.external;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.config.AppConfig;
import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.net.callback.DownloadCallback;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.ToastUtils;
import com.melrevia.common.view.dialog.AppDialog;
import com.melrevia.common.view.dialog.DefaultDialog;
import com.melrevia.common.view.dialog.SpecialDialog;
import com.tortemex.android.routerlib.Router;
import com.tortemex.fread.commonlib.httpservice.CommonParams;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.http.Async;
import com.tortemex.http.observer.BaseHttpObserver;
import com.tortemex.http.observer.FileHttpObserver;
import com.tortemex.mvp.MvpAppCompatActivity;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络请求任务类
 */
public abstract class BaseHttpTask {

    /**
     * Method selectors for doRequest, which builds a request only for REQUEST_METHOD_GET and
     * REQUEST_METHOD_POST.
     */
    private final int REQUEST_METHOD_GET = 0;
    private final int REQUEST_METHOD_POST = 1;
    private final int REQUEST_METHOD_POST_FILE = 2;
    private final int REQUEST_METHOD_GET_FILE = 3;
    public DataCallback listener;
    // 请求地址
    protected String API_URL = "";
    /**
     * Set together with activity in the constructor, or both left null; whether it is null decides
     * the observer's isBreak flag, and it is bound to each built request.
     */
    protected LifecycleProvider lifecycle;
    /**
     * Held weakly so a pending task does not keep the screen reachable; getActivity returns null
     * once it has been collected.
     */
    private WeakReference<AppCompatActivity> activity;
    /**
     * Handed to bindEvent along with the lifecycle in doRequest, so setEvent only affects requests
     * started after it; the upload path does not pass it.
     */
    protected ActivityEvent event = ActivityEvent.PAUSE;
    //当前的http请求
    protected Async http;
    /**
     * Progress dialog from the latest showDialog call, or null when none was built; hideDialog and
     * the dialog's click handlers dismiss it.
     */
    private AppDialog pdNew = null;
    protected String dialogMessage = null;
    /**
     * Handed to each dialog's init together with the message, so it must be set before the start
     * call.
     */
    protected boolean isCancelDialog = false;
    /**
     * Rewritten by every showDialog: false when there is no activity or no message, true
     * otherwise; finishTask only opens the login screen for code 152 while it is true.
     */
    protected boolean isShowDialog = true;
    private boolean dataAsArray = false; //数据 data是否 是json数组
    // 返回码
    public int responseCode = -1;
    // 返回内容的信息说明
    public String responseMessage = "";

    //正常的code
    public int keyCodeSuccess = 100;
    //请求结果json中的key
    public String keyCode = "code";
    public String keyMessage = "msg";
    public String keyData = "data";

    /**
     * A null activity leaves lifecycle and activity null, so no dialog is ever shown and the
     * observer gets isBreak true; a non-null one must be castable to both MvpAppCompatActivity and
     * AppCompatActivity, or the constructor throws ClassCastException.
     */
    public BaseHttpTask(Activity activity, DataCallback listener) {
        if (activity == null) {
            LogUtils.log("lifecycle is null");
        } else {
            lifecycle = (MvpAppCompatActivity) activity;
            this.activity = new WeakReference<>((AppCompatActivity) activity);
        }
        this.listener = listener;
    }

    /**
     * Read when doRequest builds the observer, so it must be set before the start call; array
     * bodies then reach the JSONArray overload of onParserData.
     */
    public void setDataAsArray(boolean isDataArray) {
        dataAsArray = isDataArray;
    }

    public void setEvent(ActivityEvent event) {
        this.event = event;
    }

    /**
     * GET entry point; a null or empty message runs the request without a dialog.
     */
    public void onStartTaskGet(String url, Map params, String message) {
        LogUtils.log("API_URL:" + API_URL);
        API_URL = url;
        // dialogMessage must be stored before showDialog reads it, and the dialog is shown before
        // the request starts.
        dialogMessage = message;
        showDialog();
        doRequest(REQUEST_METHOD_GET, params);
    }

    /**
     * POST counterpart of onStartTaskGet, with the same dialog and request path.
     */
    public void onStartTaskPost(String url, Map params, String message) {
        API_URL = url;
        LogUtils.log("API_URL:" + API_URL);
        dialogMessage = message;
        showDialog();
        doRequest(REQUEST_METHOD_POST, params);
    }

    /**
     * Builds the request, attaches an observer and starts it; any exception while building or
     * starting lands in the catch, which hides the dialog and reports the message through
     * failedTask.
     */
    protected void doRequest(int request_method, Map params) {
        try {
            Map<String, Object> headerMap = CommonParams.getCommonParams();
            // getHeaders() is put over the common params, so a key present in both takes the
            // subclass value; for example, SessionHttpTask adds COOKIE and X-Client this way.
            headerMap.putAll(getHeaders());
            if (request_method == REQUEST_METHOD_GET) {
                http = new Async.Builder().get()
                        .baseUrl(ApiConfig.getBaseUrl())
                        .url(API_URL)
                        .params(params)
                        .bindLifecycle(lifecycle)
                        .bindEvent(event)
                        .headers(headerMap)
                        .build();
            } else if (request_method == REQUEST_METHOD_POST) {
                http = new Async.Builder().post()
                        .baseUrl(ApiConfig.getBaseUrl())
                        .url(API_URL)
                        .params(params)
                        .bindLifecycle(lifecycle)
                        .bindEvent(event)
                        .headers(headerMap)
                        .build();
            }
            // True only when the task was constructed without an activity; it is passed to the
            // observer together with dataAsArray.
            boolean isBreak = lifecycle == null;

            http.request(new BaseHttpObserver(dataAsArray, isBreak) {
                @Override
                public void onResponseCode(int responseCodeParam, String responseMessageParam) throws Exception {
                    LogUtils.logTime("time:" + System.currentTimeMillis());
                    LogUtils.log("doRequest responseCodeParam:" + responseCodeParam + " responseMessageParam:" + responseMessageParam);

                    // These are the values that finishTask branches on.
                    responseCode = responseCodeParam;
                    responseMessage = responseMessageParam;
                }

                @Override
                public Object parseArray(JSONArray jsonArray) throws Exception {
                    LogUtils.logTime("time:" + System.currentTimeMillis());
                    LogUtils.trace();
                    // Array bodies go to the array overload, which returns null unless a subclass
                    // overrides it.
                    return onParserData(jsonArray);
                }

                @Override
                public Object parseObject(JSONObject json) throws Exception {
                    LogUtils.logTime("time:" + System.currentTimeMillis());
                    LogUtils.trace();
                    return onParserData(json);
                }


                @Override
                public void onSuccess(Object result) {
                    LogUtils.log("HttpObserver onSuccess");
                    LogUtils.log("doRequest onSuccess:" + API_URL);
                    LogUtils.logTime("time:" + System.currentTimeMillis());

                    // hideDialog runs before finishTask, so the dialog is already dismissed if the
                    // subclass handling throws; such exceptions are logged with their full stack
                    // trace and not rethrown.
                    try {
                        hideDialog();
                        finishTask(result);
                    } catch (Exception e) {
                        LogUtils.log("exception:" + getTrace(e));
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    LogUtils.log("HttpObserver onError");
                    LogUtils.log("doRequest onError:" + API_URL);
                    // Exceptions from hideDialog or from a subclass's onRequestFailed are
                    // swallowed here without logging.
                    try {
                        hideDialog();
                        failedTask(errorMessage);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onCancel() {
                    LogUtils.log("HttpObserver onCancel");
                    LogUtils.trace();
                    // Only the subclass hook runs; responseCode and responseMessage keep whatever
                    // values they last held.
                    onRequestCancel();
                    hideDialog();
                }
            });

        } catch (Exception e) {
            // a request that cannot be built or started ends as a failure, so its dialog goes
            hideDialog();
            failedTask(e.getMessage());
        }
    }


    /**
     * Renders the full stack trace, causes included, into a String for the log.
     */
    public static String getTrace(Throwable t) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);
        t.printStackTrace(writer);
        return stringWriter.toString();
    }

    //post方式-上传文件
    protected void onStartTaskPostFile(String url, Map<String, String> params, Map<String, File> fileParams, String message) {
        // Multipart upload path: it builds its own request instead of going through doRequest, and
        // its callbacks mirror doRequest's observer.
        LogUtils.log("API_URL:" + API_URL);
        API_URL = url;
        dialogMessage = message;
        showDialog();

        // Headers here are the common params plus four fixed entries; getHeaders() is not merged
        // and no lifecycle event is bound, so subclass headers such as SessionHttpTask's cookie
        // are not added to uploads.
        Map<String, Object> headerMap = CommonParams.getCommonParams();

        headerMap.put("Accept-Language", "zh-Hans-CN;q=1");
        headerMap.put("Accept", "*/*");
        headerMap.put("Accept-Encoding", "br, gzip, deflate");
        headerMap.put("charset", "utf-8");

        http = new Async.Builder().post()
                .baseUrl(ApiConfig.getBaseUrl())
                .url(API_URL)
                .params((Map) params)
                .files(fileParams)
                .bindLifecycle(lifecycle)
                .headers(headerMap)
                .build();

        http.request(new FileHttpObserver() {
            @Override
            public void onResponseCode(int responseCodeParam, String responseMessageParam) throws Exception {
                LogUtils.log("doRequest responseCodeParam:" + responseCodeParam + " responseMessageParam:" + responseMessageParam);
                responseCode = responseCodeParam;
                responseMessage = responseMessageParam;
            }

            @Override
            public Object parseObject(JSONObject json) throws Exception {
                LogUtils.trace();
                return onParserData(json);
            }

            @Override
            public Object parseArray(JSONArray jsonArray) throws Exception {
                LogUtils.trace();

                return onParserData(jsonArray);
            }

            // Progress reports are only traced and never reach the subclass.
            @Override
            public void onProgress(File file, long sizes, long speed, float progress, int totalPage, int page) {
                LogUtils.trace();
            }

            @Override
            public void onSuccess(Object result) {
                LogUtils.log("doRequest onSuccess:" + API_URL);

                try {
                    hideDialog();
                    finishTask(result);
                } catch (Exception e) {
                    LogUtils.log("exception:" + getTrace(e));
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.log("doRequest onError:" + API_URL);

                try {
                    hideDialog();
                    failedTask(errorMessage);
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancel() {
                LogUtils.trace();
                onRequestCancel();
                hideDialog();
            }
        });
    }

    /**
     * Headers a task adds to the common ones; none by default.
     */
    public Map<String, String> getHeaders() {
        return new HashMap<>();
    }

    /**
     * Downloads url to the file at path, on the calling thread; true when the whole file arrived.
     */
    public boolean downloadFile(String url, String path, DownloadCallback callback) {
        return Async.download(ApiConfig.getBaseUrl(), url, new File(path), callback);
    }

    /**
     * 后台请求成功后是否排除其他业务考量后，后台接口正确返回数据后的承接方法。
     */
    protected void finishTask(Object data) throws Exception {
        LogUtils.log("responseCode:" + responseCode + " responseMessage:" + responseMessage);
        // Decision order: code 152 with a dialog shown opens login and stops; then onHandleCode
        // may consume the response; otherwise keyCodeSuccess (100 by default) goes to
        // onRequestSuccess and any other code shows responseMessage as a toast. For example, code
        // 100 with onHandleCode returning false calls onRequestSuccess(data), while code 152 from
        // a dialog-less request skips login and, if unhandled, is toasted.
        if (responseCode == 152 && isShowDialog) {
            //未登录
            com.tortemex.android.routerlib.service.Router router = Router.getRouter();
            if (router != null) {
                // With no router, no login screen opens, but the method still returns without a
                // toast.
                router.openLogin(getActivity());
            }

            return;
        }

        //按照需求替换返回码处理 则返回;
        if (onHandleCode(responseCode, responseMessage, data)) {
            return;
        }

        // Compared against the public keyCodeSuccess field, so a subclass or caller can change
        // which code counts as success.
        if (responseCode == keyCodeSuccess) {
            onRequestSuccess(data);
        } else {
            CommonUtils.showToast(responseMessage,false);

        }
    }

    /**
     * 后台请求成功后的回调接口
     *
     * @param result
     */
    public void onRequestSuccess(Object result) {

    }

    /**
     * 处理返回码。
     *
     * @param responseCode
     * @param responseMessage
     * @return true :不再执行handleCode回调之外的逻辑，false，执行handleCode还回调之外的逻辑；。
     */
    public abstract boolean onHandleCode(int responseCode, String responseMessage, Object result);

    /**
     * 请求失败后的回调接口
     *
     * @param text
     * @return true,信息自己处理；false，默认吐出提示。
     */
    public boolean onRequestFailed(String text) {
        return false;
    }

    /**
     * 后台请求成功后回调解析的数据处理接口
     *
     * @param json
     * @throws Exception
     */
    public abstract Object onParserData(JSONObject json) throws Exception;

    /**
     * Default for array bodies returns null, so a task that uses setDataAsArray(true) must
     * override this to get any data.
     */
    public Object onParserData(JSONArray json) throws Exception {
        return null;
    }

    /**
     * 请求取消后的回调接口
     */
    public void onRequestCancel() {
    }

    /**
     * 请求失败后的处理
     *
     * @param text
     */

    private void failedTask(String text) {
        // A true return from onRequestFailed suppresses the default toast of the error text.
        if (onRequestFailed(text)) return;

        ToastUtils.show(text);
    }

    /**
     * Null when the task was constructed without an activity, or after the activity has been
     * collected.
     */
    protected AppCompatActivity getActivity() {
        if (activity != null && activity.get() != null)
            return activity.get();
        return null;
    }

    public void showDialog() {
        AppCompatActivity activity = getActivity();
        // With no activity or an empty message, no dialog is shown and isShowDialog becomes false,
        // which also turns off the 152 login redirect in finishTask.
        if (activity == null || TextUtils.isEmpty(dialogMessage) || dialogMessage.length() <= 0) {
            isShowDialog = false;
            pdNew = null;
            return;
        }
        isShowDialog = true;

        //dismiss原先弹层
        if (pdNew != null && pdNew.isShowing()) {
            pdNew.dismiss();
            pdNew = null;
        }

        // Simple class name of the lifecycle owner, compared with AppConfig.dialogStyle to pick
        // the dialog type.
        String classSimpleName = null;
        if (lifecycle != null) {
            classSimpleName = lifecycle.getClass().getSimpleName();
        }

        if (lifecycle == null) {
            pdNew = new DefaultDialog(activity);
            ((DefaultDialog) pdNew).init(activity, dialogMessage,
                    isCancelDialog, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A click dismisses the dialog and calls cancleRequest, which is an
                            // empty hook here; the Async request itself is only stopped through
                            // cancel().
                            CrashTrail.getInstance().onClickEventEnter(v, BaseHttpTask.class);
                            if (pdNew != null && pdNew.isShowing()) {
                                pdNew.dismiss();
                            }
                            cancleRequest();
                        }
                    });
        } else {
            // An empty dialogStyle gives DefaultDialog; a style equal to the owner's simple name
            // gives SpecialDialog; any other style falls back to DefaultDialog. For example,
            // dialogStyle "ReaderActivity" with a ReaderActivity as lifecycle selects
            // SpecialDialog.
            if (TextUtils.isEmpty(AppConfig.dialogStyle)) {
                pdNew = new DefaultDialog(activity);
                ((DefaultDialog) pdNew).init(activity, dialogMessage,
                        isCancelDialog, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                CrashTrail.getInstance().onClickEventEnter(v, BaseHttpTask.class);
                                if (pdNew != null && pdNew.isShowing()) {
                                    pdNew.dismiss();
                                }
                                cancleRequest();
                            }
                        });
            } else if (AppConfig.dialogStyle.equals(classSimpleName)) {
                pdNew = new SpecialDialog(activity);
                ((SpecialDialog) pdNew).init(activity, dialogMessage,
                        isCancelDialog, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                CrashTrail.getInstance().onClickEventEnter(v, BaseHttpTask.class);
                                if (pdNew != null && pdNew.isShowing()) {
                                    pdNew.dismiss();
                                }
                                cancleRequest();
                            }
                        });
            } else {
                pdNew = new DefaultDialog(activity);
                ((DefaultDialog) pdNew).init(activity, dialogMessage,
                        isCancelDialog, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                CrashTrail.getInstance().onClickEventEnter(v, BaseHttpTask.class);
                                if (pdNew != null && pdNew.isShowing()) {
                                    pdNew.dismiss();
                                }
                                cancleRequest();
                            }
                        });
            }
        }
        // Cancelling the dialog, as opposed to dismissing it, also runs cancleRequest.
        pdNew.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancleRequest();
            }
        });

        // On a finishing activity the dialog is not shown; pdNew stays assigned but is not
        // showing.
        if (!activity.isFinishing()) {
            pdNew.show();
        }
    }

    /**
     * Does nothing without an activity or on a finishing one, and swallows any exception, so the
     * observer callbacks that call it are not interrupted.
     */
    public void hideDialog() {
        try {
            if (!getActivity().isFinishing()) {
                if (pdNew != null && pdNew.isShowing())
                    pdNew.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Cancels the most recently built request if there is one and it is not already cancelled.
     */
    public void cancel() {
        if (http != null && !http.isCanceled()) {
            http.cancel();
        }
    }

    /**
     * Hook run when the user clicks or cancels the dialog; it is empty here, so a subclass that
     * wants the request stopped must call cancel() from it.
     */
    public void cancleRequest() {

    }
}
