// Stand-in for the map SDK's ApiException: a map service call that failed (no network, or the service can't be had).
package com.sydedex.mapapi.core;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
