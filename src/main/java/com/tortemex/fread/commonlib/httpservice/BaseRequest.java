/*
 * Base for request objects; subclasses keep the HttpRequest they sent in httpRequest.
 */
package com.tortemex.fread.commonlib.httpservice;

import com.tortemex.http.HttpRequest;

/** A request object that keeps the call it made. */
public abstract class BaseRequest {

    protected HttpRequest httpRequest;
}
