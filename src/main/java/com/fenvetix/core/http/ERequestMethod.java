package com.fenvetix.core.http;

/**
 * The HTTP method of a request: POST sends the params as the body, GET in the query.
 */
public enum ERequestMethod {
    POST,
    GET
}
