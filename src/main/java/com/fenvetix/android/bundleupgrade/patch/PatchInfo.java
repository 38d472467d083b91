package com.fenvetix.android.bundleupgrade.patch;

/** The patch bundle to download: its URL, the archive's file name and the patch file it holds. */
public class PatchInfo {
    public String url;
    public String downloadFileName;
    public String patchFileName;
}
