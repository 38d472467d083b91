// Stand-in for the LeanCloud SDK's SaveCallback: told when a save is done (e null on success).
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
