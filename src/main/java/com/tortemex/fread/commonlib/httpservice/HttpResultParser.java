/*
 * Turns a JSON response envelope into the typed payload BaseParser expects. The envelope is read
 * as HttpResult, and its code decides the outcome: the data field is converted to getType(), null
 * is returned, or an ApiException is thrown. The last envelope parsed is kept in the instance
 * field result.
 */
package com.tortemex.fread.commonlib.httpservice;

import com.tortemex.fread.framework.utils.GsonUtils;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.http.exception.ApiException;
import com.tortemex.http.model.HttpResult;
import com.tortemex.http.parser.BaseParser;
import com.tortemex.http.utils.ThreadUtils;

public abstract class HttpResultParser<T> extends BaseParser<T> {

    private HttpResult result;

    @Override
    public T parse(String response) throws ApiException {
        Object data = null;
        if (ThreadUtils.isMainThread()){
            LogUtils.log("解析在主线程");
        }else {
            LogUtils.log("解析在子线程");
        }
        LogUtils.printDivider();
        result = GsonUtils.fromJson(response, HttpResult.class);
        LogUtils.log(result);
        int code = result.getCode();
        switch (code) {
            case 100:
                // The data field is turned back into JSON and parsed with getType(), so it binds
                // to the subclass's target type rather than the form HttpResult holds it in.
                data = GsonUtils.fromJson(GsonUtils.toJson(result.getData()), getType());
                break;
            case 211:
                // no data, no error
                break;
            // Any code other than 100 or 211 becomes an ApiException carrying the server's code
            // and message.
            default:
                throw new ApiException(code, result.getMsg());
        }
        return (T) data;
    }
}
