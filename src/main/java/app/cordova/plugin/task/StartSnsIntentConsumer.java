/*
 * RxJava consumer that starts the received value from the SNS plugin's Cordova activity. The value
 * must be an Intent, such as the one SnsIntentFunction returns, or the cast throws.
 */
package app.cordova.plugin.task;

import android.content.Intent;

import com.fenvetix.android.cordova.cordovaplugin.SNSPlugin;

import io.reactivex.functions.Consumer;

public class StartSnsIntentConsumer implements Consumer {
    public final SNSPlugin plugin;

    public StartSnsIntentConsumer(final SNSPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void accept(Object data) throws Exception {
        final Intent intent = (Intent) data;
        plugin.cordova.getActivity().startActivity(intent);
    }
}
