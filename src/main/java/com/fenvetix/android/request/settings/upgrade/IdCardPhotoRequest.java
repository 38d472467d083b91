package com.fenvetix.android.request.settings.upgrade;

import app.http.HttpClient;
import app.http.RequestParams;

/** Fetches the stored ID card photos by their front and back file names. */
public class IdCardPhotoRequest {

    public static HttpClient download(String frontFileName, String backFileName) {
        RequestParams params = new RequestParams();
        params.put("FrontFileName", frontFileName);
        params.put("BackFileName", backFileName);
        return HttpClient.create("setting/getUserIdCardImage.do").setParams(params);
    }
}
