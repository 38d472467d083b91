// Stand-in for the LeanCloud SDK's GenericObjectCallback: the answer of a storage server request.
package com.avos.avoscloud;

public abstract class GenericObjectCallback {
    public abstract void onSuccess(String content, AVException e);

    public abstract void onFailure(Throwable error, String content);
}
