/*
 * Posts a phone number to the auth-code endpoint through an HttpRequest that is tagged
 * ACTION_GET_AUTH_CODE, bound to the caller's lifecycle and carries the shared common parameters.
 * The caller's parser receives the reply.
 */
package com.tortemex.fread.commonlib.service;

import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.httpservice.BaseRequest;
import com.tortemex.fread.commonlib.httpservice.CommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.http.HttpRequest;
import com.trello.rxlifecycle2.LifecycleProvider;

import java.util.TreeMap;

/** Asks the server to send an SMS auth code to a phone. */
public class AuthCodeService extends BaseRequest {

    private final String apiPath = "/api/user/msgAuthCode";

    private String phone;

    public AuthCodeService(String phone) {
        this.phone = phone;
    }

    public void request(LifecycleProvider lifecycle, HttpResultParser parser) {
        // The TreeMap keeps parameter keys sorted; here it holds only phoneNum.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("phoneNum", phone);
        // httpRequest is inherited from BaseRequest and replaced on every call, so it always
        // refers to the latest request.
        httpRequest = new HttpRequest.Builder().tag("ACTION_GET_AUTH_CODE").post().baseUrl(ApiConfig.getBaseUrl()).path(apiPath).params(params).bindLifecycle(lifecycle).commonParams(CommonParams.getCommonParams()).build();
        httpRequest.execute(parser);
    }
}
