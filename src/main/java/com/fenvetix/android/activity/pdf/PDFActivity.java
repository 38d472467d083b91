/*
 * Shows a PDF fetched over HTTP. initContent reads a title and URL from the launch extras, sets
 * the toolbar title, sizes the placeholder text view to the display and starts a GET request. Its
 * PdfLoadCallback later either hides the placeholder and loads the cache file into pdfView, or
 * makes the placeholder a retry button that calls loadPdf again. textView must already be set when
 * initContent runs, because initContent resizes it directly.
 */
package com.fenvetix.android.activity.pdf;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.fenvetix.android.R;
import com.fenvetix.android.app.BaseActivity;

import app.common.BusinessLauncher2;
import app.bundle.LauncherManager;
import app.http.HttpClient;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PDFActivity extends BaseActivity {

    public PDFView pdfView;
    public TextView textView;

    public String url;

    /**
     * Handed to the viewer configuration in PdfLoadCallback; its body is empty, so nothing happens
     * here when loading completes.
     */
    public OnLoadCompleteListener pageListener = new OnLoadCompleteListener() {
        @Override
        public void a(int nbPages) {

        }
    };
    public OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void a(int page, int pageCount) {

        }
    };
    /**
     * Kept on the activity so RetryClickListener can pass the same cache path to each new request.
     */
    public File pdfFile;


    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pdf);
        Bundle data = getIntent().getExtras();
        data = BusinessLauncher2.getParameterBundle(data);
        String title = null;
        if(data!=null) {
            try {
                JSONObject jsonObject = LauncherManager.bundleToJson(data);
                // getString throws when a key is absent, so a missing "title" skips the url read
                // and leaves both null.
                title = jsonObject.getString("title");
                url = jsonObject.getString("url");
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        // title is still null here when the extras are missing or unreadable.
        getToolbar().setTitle(title);

        // Every load of this activity uses the same file name under the app cache directory.
        pdfFile = new File(getCacheDir().getPath().concat("/finance.pdf"));

        WindowManager wm1 = this.getWindowManager();
        int width = wm1.getDefaultDisplay().getWidth();
        int height = wm1.getDefaultDisplay().getHeight();
        textView.setHeight(height);
        textView.setWidth(width);
        // url can be null here, so the request is issued with whatever the extras supplied.
        loadPdf(url,pdfFile);

    }


    /**
     * Called again by RetryClickListener; each call builds a new request and a new callback bound
     * to the same file.
     */
    public final void loadPdf(String url, File pdfFile){
        HttpClient.newRequest(url)
                .setMethod("GET")
                .setCallback(new PdfLoadCallback(this, pdfFile, url))
                .execute();
    }


}
