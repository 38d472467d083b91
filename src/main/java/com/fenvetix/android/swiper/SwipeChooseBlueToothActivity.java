/*
 * Lets the user pick a Bluetooth card-swipe reader from a scan, connect to it and fetch its KSN.
 * Every screen state is an integer code posted through a Handler: sendStateMessage queues it, and
 * handleMessage redraws the views via updateViewState and then acts (200 re-checks the adapter,
 * 202 starts a scan). Scan callbacks in onDevicesFound refill the shared devices list, which the
 * inner adapter shows. A row click sets selectedIndex. The confirm button's action is chosen by
 * its current text; a connect goes through the DeviceController singleton, and the KSN callbacks
 * finish the screen or report failure.
 */
package com.fenvetix.android.swiper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvetix.android.R;
import com.fenvetix.android.activity.protocal.ProtocalActivity;
import com.fenvetix.android.app.BaseActivity;
import com.fenvetix.android.common.DialogController;
import com.fenvetix.imagpay.detector.Bluetooth;

import com.fenvetix.library.util.ToastUtil;
import app.device.detect.DeviceDriver2;
import com.fenvetix.platform.activity.protocal.ProtocalType;
import app.swipe.DeviceController;
import app.swipe.KsnFetchTask;
import app.swipe.SwipeConnection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The Handler is built with this class as its callback, so every state code posted by
 * sendStateMessage comes back to handleMessage on the thread that ran initContent.
 */
public class SwipeChooseBlueToothActivity extends BaseActivity implements
        DeviceDriver2.BluetoothDiscoveryListener, KsnFetchTask.KsnCallback,
        Handler.Callback {
    public DialogController dialogController = DialogController.getInstance();

    public LinearLayout loadingLayout;
    public LinearLayout loadingFinishLayout;
    public Button confirmButton;
    public ListView deviceListView;
    public View searchView;
    public View helpView;
    public TextView hintView;
    public ProgressBar progressBar;
    public LinearLayout searchLayout;

    public Bluetooth bluetooth;
    public Handler handler;

    /**
     * Cleared when a scan starts and replaced wholesale by each non-null scan callback;
     * selectedIndex indexes into it and the inner adapter reads it directly.
     */
    public List<BluetoothDevice> devices = new ArrayList<>();
    public BluetoothDeviceAdapter deviceAdapter = new BluetoothDeviceAdapter();
    public BluetoothAdapter bluetoothAdapter = BluetoothAdapter
            .getDefaultAdapter();
    public DeviceController swipeManager = DeviceController.getInstance();
    /**
     * -1 means no row is chosen; it is reset to -1 on every scan start, and the confirm click
     * reads devices.get(selectedIndex).
     */
    public int selectedIndex = -1;
    /**
     * Set on the first state 202 and never cleared; until then onDevicesFound ignores every
     * callback.
     */
    public boolean scanRequested = false;
    /**
     * True from state 202 until the scan-end callback; while true, search clicks only show a
     * toast.
     */
    public boolean scanning = false;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_bluetooth_device);
        this.getToolbar().setTitle(R.string.plat_swipe_connect_bluetooth);
        this.bluetooth = new Bluetooth(this, null);
        this.handler = new Handler(this);
        this.loadingFinishLayout = ((LinearLayout) this.findViewById(R.id.bluetooth_loading_finish_ll));
        this.loadingLayout = ((LinearLayout) this.findViewById(R.id.bluetooth_loading_ll));
        this.searchLayout = ((LinearLayout) this.findViewById(R.id.bluetooth_search_ll));
        this.hintView = ((TextView) this.findViewById(R.id.bluetooth_hint));
        this.confirmButton = ((Button) this.findViewById(R.id.id_common_guide_button));
        this.confirmButton.setText(R.string.com_confirm);
        this.confirmButton.setOnClickListener(this);
        this.deviceListView = ((ListView) this.findViewById(R.id.list_view));
        this.deviceListView.setAdapter(this.deviceAdapter);
        this.searchView = this.findViewById(R.id.search);
        this.searchView.setOnClickListener(this);
        this.helpView = this.findViewById(R.id.help);
        this.helpView.setOnClickListener(this);
        this.progressBar = (ProgressBar) this.findViewById(R.id.bluetooth_id_progressBar);

        // The listener is attached only after all views are bound, because scan callbacks write to
        // the list and progress bar.
        this.bluetooth.setListener(this);
        // State 202 is posted rather than applied directly, so the scan starts only after
        // initContent returns.
        if (this.bluetoothAdapter.isEnabled()) {
            this.sendStateMessage(202);
        } else {
            // Turn Bluetooth on and re-check its state after a short delay
            this.bluetoothAdapter.enable();
            this.updateViewState(200);
            // After 2000 ms, state 200 makes handleMessage post 202 if enabling succeeded or 201
            // if Bluetooth is still off.
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Message msg = SwipeChooseBlueToothActivity.this.handler.obtainMessage(200);
                    SwipeChooseBlueToothActivity.this.handler.sendMessage(msg);
                }
            }, 2000L);
        }
    }

    /**
     * Closes the screen, stores the KSN on the DeviceController singleton, clears its connecting
     * flag and completes the swipe with no JSON payload.
     */
    @Override
    public void onKsnReceived(String ksn) {
        DeviceController.getInstance().logEvent("KSNSuccess");
        this.finish();
        DeviceController.getInstance().connecting = false;
        DeviceController.getInstance().ksn = ksn;
        DeviceController.getInstance().connecting = false;
        DeviceController.getInstance().finishSwipe((JSONObject) null);
    }

    /**
     * Queued through the handler, so codes posted in a row are applied one after another, in
     * order, after the current call returns.
     */
    public final void sendStateMessage(int state) {
        Message msg = this.handler.obtainMessage(state);
        this.handler.sendMessage(msg);
    }

    /**
     * States: 200 enabling Bluetooth, 201 Bluetooth off, 202 searching, 203 no device found.
     */
    public final void updateViewState(int state) {
        // Example: for 202, the loading layout is hidden, the finished layout and search layout
        // are shown and the hint is hidden; for 203, the search layout is hidden and the hint is
        // shown instead.
        int loadingViewVisibility = state == 200 ? View.VISIBLE : View.GONE;
        int loadingFinishViewVisibility = loadingViewVisibility == View.VISIBLE ? View.GONE : View.VISIBLE;
        int searchViewVisibility = state == 202 ? View.VISIBLE : View.GONE;
        int tipImageViewVisibility = searchViewVisibility == View.VISIBLE ? View.GONE : View.VISIBLE;

        this.loadingLayout.setVisibility(loadingViewVisibility);
        this.loadingFinishLayout.setVisibility(loadingFinishViewVisibility);
        this.searchLayout.setVisibility(searchViewVisibility);
        this.hintView.setVisibility(tipImageViewVisibility);
        // The button text set here is what onViewClick compares to choose an action, so each text
        // must stay one of those three strings. Codes other than these four change visibility
        // only.
        switch (state) {
            case 200:
                this.confirmButton.setEnabled(false);
                this.confirmButton.setText(this.getString(R.string.com_confirm));
                break;
            case 201:
                this.confirmButton.setEnabled(true);
                this.confirmButton.setText(this.getString(R.string.plat_swipe_set));
                this.hintView.setText(this.getString(R.string.plat_swipe_open_bluetooth));
                break;
            case 202:
                this.confirmButton.setEnabled(false);
                this.confirmButton.setText(this.getString(R.string.com_confirm));
                break;
            case 203:
                this.confirmButton.setEnabled(true);
                this.confirmButton.setText(this.getString(R.string.plat_swipe_try_again));
                this.hintView.setText(this.getString(R.string.plat_swipe_bluetooth_not_found));
        }

    }

    @Override
    public boolean handleMessage(Message message) {
        int msg = message.what;
        // The views are redrawn for every code before the switch, so 200 first shows the loading
        // layout and then posts its follow-up state.
        this.updateViewState(msg);
        switch (msg) {
            case 200:
                this.sendStateMessage(this.bluetoothAdapter.isEnabled() ? 202 : 201);
                break;
            case 202:
                // Selection and list are reset before a new scan, and notifyDataSetChanged empties
                // the visible rows.
                this.scanning = true;
                this.scanRequested = true;
                this.selectedIndex = -1;
                this.devices.clear();
                this.deviceAdapter.notifyDataSetChanged();
                // The scan and the progress bar start only when the adapter is on at the moment
                // the message is handled.
                if (this.bluetoothAdapter.isEnabled()) {
                    this.bluetooth.start();
                    this.setProgressVisible(true);
                }
        }

        // Returning false lets the Handler's own handleMessage run as well; a plain Handler does
        // nothing with it.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111: returning from the Bluetooth settings screen
        if (requestCode == 111 && this.bluetoothAdapter.isEnabled()) {
            this.sendStateMessage(202);
        } else {
            this.sendStateMessage(201);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.bluetooth.stop();
    }

    @Override
    public void onViewClick(View v) {
        if (v == this.searchView) {
            if (this.scanning) {
                ToastUtil.show(this.getString(R.string.plat_swipe_searching));
                return;
            }

            // Starts a fresh scan through the same state path that the try-again and settings
            // branches use.
            this.sendStateMessage(202);
        } else if (v == this.helpView) {
            Intent button2 = new Intent(this, ProtocalActivity.class);
            button2.putExtra("protocalKey", ProtocalType.SWIPE_INTRODUCE);
            this.startActivity(button2);
        } else if (v == this.confirmButton) {
            // The action depends on the button text that updateViewState last set: connect, open
            // Bluetooth, or search again.
            String connection = this.confirmButton.getText().toString();
            if (connection.equals(this.getString(R.string.com_confirm))) {
                if (this.bluetooth != null) {
                    // The scan is cancelled before connecting.
                    this.bluetooth.cancelScan();
                }

                SwipeConnection connection1 = this.swipeManager.swipeConnection;
                if (connection1 != null) {
                    connection1.sendCommand("0011");
                }

                // This needs a valid selection; getView enables the button only once selectedIndex
                // >= 0.
                BluetoothDevice result = this.devices.get(this.selectedIndex);
                SwipeConnection con = this.swipeManager.swipeConnection;
                // Short-circuits: connect is attempted only when a connection exists and is not
                // busy, and any false result shows the failure toast.
                boolean result1 = con != null && !con.isBusy() && con.connect(result);
                if (result1) {
                    this.swipeManager.connecting = true;
                    // This activity is passed as the KSN callback, so the outcome arrives in
                    // onKsnReceived or onKsnFailed.
                    this.swipeManager.fetchKsn(this, this);
                } else {
                    ToastUtil.show(R.string.plat_select_swipe_connect_failed);
                }
            } else if (connection.equals(this.getString(R.string.plat_swipe_set))) {
                if (this.bluetoothAdapter.isEnabled()) {
                    this.sendStateMessage(202);
                } else {
                    // The settings screen is opened with request code 111, which onActivityResult
                    // checks when it returns.
                    this.startActivityForResult(new Intent("android.settings.BLUETOOTH_SETTINGS"), 111);
                }
            } else if (connection.equals(this.getString(R.string.plat_swipe_try_again))) {
                this.sendStateMessage(202);
            }
        }

    }

    public final void setProgressVisible(boolean visible) {
        this.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onKsnFailed() {
        // Shows a dialog and logs two events but keeps the screen open, so the user can pick a
        // reader and confirm again.
        this.dialogController.showMessage(this, this.getResources().getString(R.string.plat_select_swipe_getksn_title), this.getResources().getString(R.string.plat_select_swipe2));
        DeviceController.getInstance().logEvent("KSNFailed");
        DeviceController.getInstance().logEvent("SelectKSNFailed");
    }

    @Override
    public void onDevicesFound(List<BluetoothDevice> bluetoothDevices, BluetoothDevice bluetoothDevice) {
        if (this.scanRequested) {
            // A null device marks the end of the scan
            if (bluetoothDevice == null) {
                this.scanning = false;
                this.progressBar.setVisibility(View.GONE);
            } else {
                // Each callback carries the full list found so far, so the list is replaced rather
                // than appended to, and re-setting the adapter redraws it.
                this.devices.clear();
                this.devices.addAll(bluetoothDevices);
                this.deviceListView.setAdapter(this.deviceAdapter);
            }

            // This check runs for both branches. For example, an end marker with an empty list
            // stops the spinner and then moves to state 203.
            if (bluetoothDevices.isEmpty()) {
                this.sendStateMessage(203);
            }
        }

    }

    @Override
    public void onDeviceConnected(DeviceDriver2 deviceDriver) {
    }

    @Override
    public void onDataReceived(String key, Object data) {
    }

    @Override
    public void onDeviceDisconnected(DeviceDriver2 deviceDriver) {
    }

    /**
     * Reads the activity's devices list directly; its item id is simply the position.
     */
    public class BluetoothDeviceAdapter extends BaseAdapter {
        private BluetoothDeviceAdapter() {
        }

        @Override
        public int getCount() {
            return SwipeChooseBlueToothActivity.this.devices.size();
        }

        @Override
        public BluetoothDevice getItem(int position) {
            return SwipeChooseBlueToothActivity.this.devices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            SwipeChooseBlueToothActivity.BluetoothDeviceAdapter.DeviceViewHolder holder;
            // A row view is inflated once and its child views are cached in a holder tag, so
            // recycled rows skip the lookups.
            if (view == null) {
                view = View.inflate(SwipeChooseBlueToothActivity.this, R.layout.item_bluetooth_device, null);
                holder = new SwipeChooseBlueToothActivity.BluetoothDeviceAdapter.DeviceViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.device_name);
                holder.addressView = (TextView) view.findViewById(R.id.device_address);
                holder.selectedImage = (ImageView) view.findViewById(R.id.selected);
                view.setTag(holder);
            } else {
                holder = (SwipeChooseBlueToothActivity.BluetoothDeviceAdapter.DeviceViewHolder) view.getTag();
            }

            // Rebound on every call so recycled rows select their current position
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Redrawing every row after storing the position leaves only the clicked row
                    // checked.
                    SwipeChooseBlueToothActivity.this.selectedIndex = position;
                    SwipeChooseBlueToothActivity.BluetoothDeviceAdapter.this.notifyDataSetChanged();
                }
            });

            BluetoothDevice device = getItem(position);
            holder.nameView.setText(device.getName());
            holder.addressView.setText(device.getAddress());
            // selectedImage is checked only on the row whose position equals selectedIndex.
            if (SwipeChooseBlueToothActivity.this.selectedIndex >= 0 && SwipeChooseBlueToothActivity.this.selectedIndex == position) {
                holder.selectedImage.setImageResource(R.drawable.ui_check_on);
            } else {
                holder.selectedImage.setImageResource(R.drawable.ui_check_off);
            }

            // Every row bind re-evaluates the confirm button, which keeps it disabled until a row
            // is selected.
            SwipeChooseBlueToothActivity.this.confirmButton.setEnabled(SwipeChooseBlueToothActivity.this.selectedIndex >= 0);
            return view;
        }

        /**
         * Holds the name, address and check views of one row, stored as that row view's tag.
         */
        public class DeviceViewHolder {
            public TextView nameView;
            public TextView addressView;
            public ImageView selectedImage;
        }
    }
}
