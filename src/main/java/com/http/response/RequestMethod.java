package com.http.response;

/**
 * The HTTP methods a Requester can send.
 */
public class RequestMethod {

    public enum Method {
        GET, POST, DELETE
    }
}
