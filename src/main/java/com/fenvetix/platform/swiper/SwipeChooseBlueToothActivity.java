/*
 * Lets the user pick a Bluetooth card swiper found by a search, bind its address to the shared
 * swiper controller and read its KSN. Screen states travel as handler messages. Each state code
 * posted through startLoginActivity reaches handleMessage, which first redraws the layouts and
 * confirm button in updateState and then acts, for example by registering the Bluetooth detector
 * to search. The detector reports back through onDevicesFound, and the confirm button's current
 * text decides what a tap does. A confirmed selection hands control to LauncherHelper, whose
 * onKsnRead or onKsnFailed callback ends the flow.
 */
package com.fenvetix.platform.swiper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvetix.device.bluetooth.BluetoothConnection;
import com.fenvetix.foundation.swiper.SwiperController;
import com.fenvetix.foundation.swiper.SwiperType;
import com.fenvetix.foundation.swiper.Detector.SwiperDetector;
import com.fenvetix.foundation.swiper.Detector.SwiperDetectorBluetooth;
import com.fenvetix.foundation.swiper.Detector.SwiperDetectorListener;
import com.fenvetix.foundation.swiper.driver.BluetoothSwiperDriver;
import com.fenvetix.library.util.ToastUtil;
import com.fenvetix.platform.LayoutIds;
import com.fenvetix.platform.StringIds;
import com.fenvetix.platform.ViewIds;
import com.fenvetix.platform.activity.BaseActivity;
import com.fenvetix.android.activity.protocal.ProtocalActivity;
import com.fenvetix.platform.activity.protocal.ProtocalType;
import com.fenvetix.platform.common.DialogController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the handler, detector and KSN callback interfaces, so this one activity receives
 * every kind of result the screen depends on.
 */
public class SwipeChooseBlueToothActivity extends BaseActivity implements Handler.Callback, SwiperDetectorListener, GetSwipeKsnTask.GetKsnListener {
    private ListView deviceListView;
    private Handler handler;
    private ProgressBar progressBar;
    private TextView hintView;
    private LinearLayout searchLayout;
    private LinearLayout loadingLayout;
    private LinearLayout loadingFinishLayout;
    private View searchView;
    private View helpView;
    Button confirmButton;

    private DialogController dialogController = DialogController.getInstance();
    /**
     * Holds the BluetoothDevice objects shown in the list. It is replaced wholesale on each
     * detector report, cleared when a new search starts, and indexed by selectedIndex on confirm.
     */
    List devices = new ArrayList();
    private DeviceListAdapter deviceAdapter = new DeviceListAdapter(this, (byte) 0);
    private BluetoothAdapter bluetoothAdapter;
    private SwiperDetectorBluetooth swiperDetector = new SwiperDetectorBluetooth(this);
    private LauncherHelper swiperManager;
    /**
     * -1 means no device is chosen; it is reset to -1 each time a search state is handled.
     */
    int selectedIndex;
    /**
     * Set true when the search state is handled; until then onDevicesFound ignores detector
     * reports.
     */
    private boolean scanning;
    /**
     * True while a search runs. Tapping search during that time only shows a toast, and the
     * detector's end-of-search report clears it.
     */
    private boolean searchStarted;

    public SwipeChooseBlueToothActivity() {
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.swiperManager = LauncherHelper.getInstance();
        this.selectedIndex = -1;
        this.scanning = false;
        this.searchStarted = false;
    }

    // States: 200 enabling bluetooth, 201 bluetooth off, 202 searching, 203 nothing found
    @Override
    public boolean handleMessage(Message msg) {
        // updateState runs before the switch so the layouts reflect the new state even for codes
        // with no further action, such as 201 and 203.
        int state = msg.what;
        this.updateState(state);
        switch(state) {
            case 200:
                // Reached 2 seconds after enable() was called: if the adapter came up, move on to
                // searching (202), otherwise show the bluetooth-off state (201).
                int bluetooth = 201;
                if(this.bluetoothAdapter.isEnabled()) {
                    bluetooth = 202;
                }

                this.startLoginActivity(bluetooth);
                break;
            case 201:
            default:
                break;
            case 202:
                // The list and selection are reset before the adapter check, so with Bluetooth off
                // the screen shows an empty list and no progress bar.
                this.scanning = true;
                this.selectedIndex = -1;
                this.devices.clear();
                if(this.bluetoothAdapter.isEnabled()) {
                    this.searchStarted = true;
                    this.swiperDetector.register();
                    this.setProgressVisible(true);
                }
        }

        // Returning false means the callback did not consume the message, so the Handler's own
        // handleMessage also runs; the default one does nothing.
        return false;
    }

    @Override
    protected final void onCreateContent(Bundle savedInstanceState) {
        this.setContentView(LayoutIds.activity_choose_bluetooth_device);
        TitleBarHelper.setTitle(StringIds.plat_swipe_connect_bluetooth);
        // The handler must exist before the enable branch below, which posts messages and a
        // delayed runnable through it.
        this.handler = new Handler(this);
        this.loadingFinishLayout = this.findViewById(ViewIds.bluetooth_loading_finish_ll);
        this.loadingLayout = this.findViewById(ViewIds.bluetooth_loading_ll);
        this.searchLayout = this.findViewById(ViewIds.bluetooth_search_ll);
        this.hintView = this.findViewById(ViewIds.bluetooth_hint);
        this.confirmButton = this.findViewById(ViewIds.id_common_guide_button);
        this.confirmButton.setText(StringIds.com_confirm);
        this.confirmButton.setOnClickListener(this);
        this.deviceListView = this.findViewById(ViewIds.list_view);
        this.deviceListView.setAdapter(this.deviceAdapter);
        this.searchView = this.findViewById(ViewIds.search);
        this.searchView.setOnClickListener(this);
        this.helpView = this.findViewById(ViewIds.help);
        this.helpView.setOnClickListener(this);
        this.progressBar = this.findViewById(ViewIds.bluetooth_id_progressBar);
        // The detector reports found devices back to this activity through callback.
        this.swiperDetector.callback = this;
        if(this.bluetoothAdapter.isEnabled()) {
            this.startLoginActivity(202);
        } else {
            // enable() only starts turning the adapter on, so the loading state is shown and the
            // check is repeated as state 200 after a 2000 ms delay.
            this.bluetoothAdapter.enable();
            this.updateState(200);
            // Check the adapter again once it has had time to turn on
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLoginActivity(200);
                }
            }, 2000L);
        }

    }

    /**
     * Posts the state as a message instead of calling handleMessage directly, so state changes run
     * later on the handler's queue in posting order.
     */
    private void startLoginActivity(int state) {
        Message msg = this.handler.obtainMessage(state);
        this.handler.sendMessage(msg);
    }

    private void setProgressVisible(boolean visible) {
        // 0 and 8 are View.VISIBLE and View.GONE.
        byte visibility = 0;
        if(!visible) {
            visibility = 8;
        }

        this.progressBar.setVisibility(visibility);
    }

    /**
     * Shows the loading layout only for 200 and the finished layout otherwise, and the search
     * layout only for 202 with the hint otherwise. For 203: loading is 8, so finish is 0;
     * searching is 8, so the hint is 0 and gets the not-found text.
     */
    private void updateState(int state) {
        byte loading = 0;
        if(state != 200) {
            loading = 8;
        }

        int gone = loading == 0?8:0;
        byte searching = 0;
        if(state != 202) {
            searching = 8;
        }

        int isHint = searching == 0?8:0;
        this.loadingLayout.setVisibility(loading);
        this.loadingFinishLayout.setVisibility(gone);
        this.searchLayout.setVisibility(searching);
        this.hintView.setVisibility(isHint);
        // The button text set here is what onViewClick compares to choose the tap's action, so
        // each state's text must stay distinct from the others.
        switch(state) {
            case 200:
                this.confirmButton.setEnabled(false);
                this.confirmButton.setText(this.getString(StringIds.com_confirm));
                break;
            case 201:
                this.confirmButton.setEnabled(true);
                this.confirmButton.setText(this.getString(StringIds.plat_swipe_set));
                this.hintView.setText(this.getString(StringIds.plat_swipe_open_bluetooth));
                break;
            case 202:
                this.confirmButton.setEnabled(false);
                this.confirmButton.setText(this.getString(StringIds.com_confirm));
                break;
            case 203:
                this.confirmButton.setEnabled(true);
                this.confirmButton.setText(this.getString(StringIds.plat_swipe_try_again));
                this.hintView.setText(this.getString(StringIds.plat_swipe_bluetooth_not_found));
                break;
            default:
        }

    }

    @Override
    protected void onViewClick(View v) {
        super.onViewClick(v);
        if(v == this.searchView) {
            if(this.searchStarted) {
                ToastUtil.show(this, this.getString(StringIds.plat_swipe_searching), Toast.LENGTH_SHORT);
            } else {
                this.startLoginActivity(202);
            }
        } else if(v == this.helpView) {
            Intent intent = new Intent(this, ProtocalActivity.class);
            intent.putExtra("protocalKey", ProtocalType.SWIPE_INTRODUCE);
            this.startActivity(intent);
        } else if(v == this.confirmButton) {
            // The button's mode is read back from its text as set in updateState: confirm
            // connects, set opens Bluetooth, and try again searches anew.
            String buttonText = this.confirmButton.getText().toString();
            if(buttonText.equals(this.getString(StringIds.com_confirm))) {
                // Any running discovery is cancelled before the address is handed to the
                // connection.
                if(this.swiperDetector != null) {
                    SwiperDetectorBluetooth detector = this.swiperDetector;
                    if(detector.bluetoothAdapter != null && detector.bluetoothAdapter.isDiscovering()) {
                        detector.bluetoothAdapter.cancelDiscovery();
                    }
                }

                this.swiperManager.setSwiperType(SwiperType.Bluetooth.toString());
                // selectedIndex must point into devices at this moment.
                BluetoothDevice swipeDevice = (BluetoothDevice)this.devices.get(this.selectedIndex);
                SwiperConnector phoneDevice = SwiperConnector.of(this.swiperManager);
                String btAddr = swipeDevice.getAddress();
                boolean addressSet = false;
                // addressSet becomes true only when the controller has a Bluetooth driver with a
                // connection and the address matches BTADDR_PATTERN. Any other case shows the
                // connect-failed toast.
                if(phoneDevice.controller != null) {
                    SwiperController controller = phoneDevice.controller;
                    String[] params = {"btaddr:" + btAddr};
                    if(controller.driver instanceof BluetoothSwiperDriver) {
                        BluetoothSwiperDriver driver = (BluetoothSwiperDriver)controller.driver;
                        if(driver.connection != null) {
                            BluetoothConnection connection = driver.connection;
                            // Strip the "btaddr:" prefix when the address is well formed
                            if(BluetoothConnection.BTADDR_PATTERN.matcher(params[0]).find()) {
                                // "btaddr:" is seven characters long, so substring(7) leaves only
                                // the address; "btaddr:00:11:22:33:44:55" becomes
                                // "00:11:22:33:44:55".
                                connection.btAddress = params[0].substring(7);
                                addressSet = true;
                            } else {
                                connection.logger.error("illegal format:" + params[0]);
                            }
                        }
                    }
                }

                if(addressSet) {
                    String deviceName = swipeDevice.getName();
                    // The device name is recorded only when the helper already holds a swiperInfo.
                    if(this.swiperManager.swiperInfo != null) {
                        this.swiperManager.swiperInfo.deviceName = deviceName;
                    }
                    // selecting stays true until onKsnRead clears it. A failure leaves it set.
                    this.swiperManager.selecting = true;
                    // The activity is passed as the listener, so the outcome returns through
                    // onKsnRead or onKsnFailed.
                    this.swiperManager.requestKsn((GetSwipeKsnTask.GetKsnListener) this);
                } else {
                    ToastUtil.show(this, StringIds.plat_select_swipe_connect_failed, Toast.LENGTH_SHORT);
                }
            } else if(buttonText.equals(this.getString(StringIds.plat_swipe_set))) {
                if(this.bluetoothAdapter.isEnabled()) {
                    this.startLoginActivity(202);
                } else {
                    // Opens the system Bluetooth settings screen; request code 111 is matched in
                    // onActivityResult.
                    this.startActivityForResult(new Intent("android.settings.BLUETOOTH_SETTINGS"), 111);
                }
            } else if(buttonText.equals(this.getString(StringIds.plat_swipe_try_again))) {
                this.startLoginActivity(202);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or Bluetooth still off, lands in the bluetooth-off state 201.
        if(requestCode == 111 && this.bluetoothAdapter.isEnabled()) {
            this.startLoginActivity(202);
        } else {
            this.startLoginActivity(201);
        }

    }

    @Override
    public final void onDevicesFound(List devices, BluetoothDevice bluetoothDevice) {
        // Reports that arrive before the first search state are ignored.
        if(this.scanning) {
            // A null device marks the end of a search, so the search flag and the progress bar are
            // cleared.
            if(bluetoothDevice == null) {
                this.searchStarted = false;
                this.setProgressVisible(false);
            } else {
                this.devices.clear();
                this.devices.addAll(devices);
                // Setting the same adapter again makes the list redraw from the refreshed devices
                // list.
                this.deviceListView.setAdapter(this.deviceAdapter);
            }

            // An empty list, whether mid-search or at the end, switches to the not-found state
            // 203.
            if(devices.isEmpty()) {
                this.startLoginActivity(203);
            }
        }

    }

    /**
     * This screen only uses device lists, so the remaining detector callbacks do nothing.
     */
    @Override
    public final void onDetectError(String error) {
    }

    @Override
    public final void onSwiperDetected(SwiperDetector detector) {
    }

    @Override
    public final void onSwiperLost(SwiperDetector detector) {
    }

    @Override
    public final SwiperController getSwiperController() {
        // No controller is supplied from this screen.
        return null;
    }

    @Override
    public final void onKsnRead(String ksn) {
        // Stores the KSN on the shared helper, clears its selecting flag, reports a null result
        // and closes the screen.
        LauncherHelper.getInstance().logEvent("KSNSuccess", this);
        this.swiperManager.selecting = false;
        this.swiperManager.ksn = ksn;
        this.swiperManager.selecting = false;
        this.swiperManager.onResult((JSONObject)null);
        this.finish();
    }

    @Override
    public final void onKsnFailed() {
        // On failure the screen stays open behind a dialog so the user can choose again, and the
        // helper's selecting flag remains true.
        this.dialogController.showDialog(this, this.getResources().getString(StringIds.plat_select_swipe_getksn_title), this.getResources().getString(StringIds.plat_select_swipe2));
        LauncherHelper.getInstance().logEvent("KSNFailed", this);
        LauncherHelper.getInstance().logEvent("SelectKSNFailed", this);
    }

    @Override
    public final FragmentActivity getActivity() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending state messages and the delayed 2000 ms check so none of them runs
        // against a destroyed activity.
        if(this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        SwiperDetectorBluetooth detector = this.swiperDetector;
        // Tears the detector down step by step: it stops discovery, drops its devices, marks
        // itself unregistered and is unregistered as a receiver. unregisterReceiver throws if the
        // receiver is not registered, so that exception is swallowed.
        if(detector.context != null) {
            if(detector.bluetoothAdapter != null && detector.bluetoothAdapter.isDiscovering()) {
                detector.bluetoothAdapter.cancelDiscovery();
            }
            detector.devices.clear();
            detector.registered = false;
            try {
                detector.context.unregisterReceiver(detector);
            } catch (Exception ignored) {
            }
        }

    }
}
