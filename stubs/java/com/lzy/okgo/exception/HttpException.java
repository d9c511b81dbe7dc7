// Stand-in for OkGo 3.x HttpException (com.lzy.okgo.exception): the error of a 404 or 5xx reply.
package com.lzy.okgo.exception;

public class HttpException extends RuntimeException {
    public HttpException(int code) {
        super("network error! http response code is " + code);
    }
}
