package app.cordova.plugin.task;

import android.content.Intent;

import com.fenvetix.android.cordova.cordovaplugin.SNSPlugin;

import h.b.s.b_2;

public class StartSnsIntentConsumer implements b_2 {
    public final SNSPlugin plugin;

    public StartSnsIntentConsumer(final SNSPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public void a(Object data) throws Exception {
        final Intent intent = (Intent) data;
        plugin.cordova.getActivity().startActivity(intent);
    }
}
