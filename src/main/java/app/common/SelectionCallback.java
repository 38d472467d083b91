/*
 * Callback that receives a selection as a key and the chosen string.
 */
package app.common;

public interface SelectionCallback {

    void onSelected(String key, String callback);
}
