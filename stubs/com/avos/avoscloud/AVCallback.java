// Stand-in for the LeanCloud SDK's AVCallback: the answer of an asynchronous call.
package com.avos.avoscloud;

public abstract class AVCallback<T> {
    protected abstract void internalDone0(T result, AVException e);
}
