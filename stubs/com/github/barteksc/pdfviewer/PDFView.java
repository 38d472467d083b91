// Stand-in for the PDF viewer library's PDFView (com.github.barteksc:android-pdf-viewer, not served
// here), with the members the app's code calls under the names it calls them. A renderer is not
// rebuilt: the view keeps the options it is given, reads the file, counts its pages and tells the
// listeners; it draws no page.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    /** The swipe state: h is set when pages turn vertically. */
    public static class SwipeState {
        public boolean h;
    }

    /** The options of one load, set by the caller and then handed to the view. */
    public static class c_2 {
        public final PDFView this$0;
        public File a;
        public int[] b;
        public boolean c = true;
        public boolean d = true;
        public OnLoadCompleteListener e;
        public OnPageChangeListener f;
        public int g;
        public OnErrorListener h;
        public boolean i;
        public boolean j;
        public boolean k = true;
        public int l;
        public int m = 255;
        public String n;

        c_2(PDFView view, File file) {
            this$0 = view;
            a = file;
        }
    }

    public final SwipeState f_4 = new SwipeState();
    public Paint E;

    private OnPageChangeListener pageChangeListener;
    private OnErrorListener errorListener;
    private boolean swipeEnabled;
    private boolean doubleTapEnabled;
    private int defaultPage;
    private boolean swipeVertical;
    private boolean showPageWithAnimation;
    private boolean antialiasing;
    private int pageCount;
    private int currentPage;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drops the loaded document. */
    public void g() {
        pageCount = 0;
        currentPage = 0;
    }

    public c_2 a(File file) {
        return new c_2(this, file);
    }

    /** Clears the listeners before new ones are set. */
    public static void a(PDFView view) {
        view.pageChangeListener = null;
        view.errorListener = null;
    }

    public static void a(PDFView view, OnPageChangeListener listener) {
        view.pageChangeListener = listener;
    }

    public static void a(PDFView view, OnErrorListener listener) {
        view.errorListener = listener;
    }

    public static void a(PDFView view, int defaultPage) {
        view.defaultPage = defaultPage;
    }

    public static Paint b(PDFView view) {
        return view.E;
    }

    public void c(boolean enableSwipe) {
        swipeEnabled = enableSwipe;
    }

    public void b(boolean enableDoubleTap) {
        doubleTapEnabled = enableDoubleTap;
    }

    public void a(boolean enableAntialiasing) {
        antialiasing = enableAntialiasing;
    }

    public void setSwipeVertical(boolean vertical) {
        swipeVertical = vertical;
    }

    public void setShowPageWithAnimation(boolean animate) {
        showPageWithAnimation = animate;
    }

    public void a(File file, String password, OnLoadCompleteListener onLoad, OnErrorListener onError) {
        a(file, password, onLoad, onError, null);
    }

    /** Loads the document (only the listed pages when pages is given) and tells the listeners. */
    public void a(File file, String password, OnLoadCompleteListener onLoad, OnErrorListener onError, int[] pages) {
        OnErrorListener errors = onError != null ? onError : errorListener;
        int count;
        try {
            count = countPages(file);
        } catch (IOException e) {
            if (errors != null) {
                errors.a(e);
            }
            return;
        }
        pageCount = pages != null ? pages.length : count;
        currentPage = Math.max(0, Math.min(defaultPage, pageCount - 1));
        if (onLoad != null) {
            onLoad.a(pageCount);
        }
        if (pageChangeListener != null) {
            pageChangeListener.a(currentPage, pageCount);
        }
        invalidate();
    }

    private static int countPages(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF file: " + file);
        }
        Matcher matcher = PAGE_OBJECT.matcher(text);
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }
}
