/*
 * Groups two callback interfaces: page ready and close events, and a coded result with one
 * parameter.
 */
package app.web;

public interface WebCallbacks {

    public interface WebPageListener {

        void onReady();

        void close();

    }

    public interface ResultCallback {

        void onResult(int resultCode, Object parameter);

    }


}
