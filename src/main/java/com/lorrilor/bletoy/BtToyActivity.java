/*
 * Hosts the toy controller screen. On creation it checks for a Bluetooth adapter, then either asks
 * for Bluetooth to be enabled through a handler message or starts the Bluetooth services through
 * deviceSearcher, and finally builds the views and shows the first of five bottom-bar tabs. Tab
 * changes hide and close the current ToyFragment and open and show the chosen one in one
 * transaction, with selectedIndex and currentFragment tracking the choice. The link lives in
 * bluetoothConnection: connect and disconnect callbacks set its flag and queue a status runnable
 * on the UI thread, control packets of four bytes go to its onDataReceived, and reconnection runs
 * on a short-lived executor with a growing delay. Saving wave points goes through a name dialog
 * and a background file write.
 */
package com.lorrilor.bletoy;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrilor.bletoy.fragment.CustomWaveFragment;
import com.lorrilor.bletoy.fragment.SensorFragment;
import com.lorrilor.bletoy.fragment.TargetFragment;
import com.lorrilor.bletoy.fragment.ToyFragment;
import com.lorrilor.bletoy.fragment.VoiceFragment;
import com.lorrilor.bletoy.fragment.WaveFragment;
import com.lorrilor.bletoy.view.util.ShakeDetector;
import com.lorrilor.bletoy.view.util.Utils;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BtToyActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    private static final String TAG = "BtToyActivity";
    /**
     * The fragment last shown by selectTab. It is null until the first tab is chosen, and
     * onBackPressed, onStart, onStop and onDestroy all read it.
     */
    private ToyFragment currentFragment;
    private WaveFragment waveFragment;
    private TargetFragment targetFragment;
    private VoiceFragment voiceFragment;
    private SensorFragment sensorFragment;
    private CustomWaveFragment customWaveFragment;
    private ViewGroup bottomBar;
    /**
     * -1 means no tab has been chosen yet. selectTab uses it as the signal to deselect every other
     * bottom-bar child instead of only the previous one.
     */
    private int selectedIndex = -1;
    private FragmentManager fragmentManager;
    /**
     * Id of the thread that ran onCreate. isUiThread compares against it to decide whether a toast
     * can be shown directly.
     */
    private long uiThreadId;
    /**
     * Bound to the looper of the thread that constructs the activity, with this activity as
     * callback, so codes sent by postMessage arrive in handleMessage.
     */
    Handler handler = new Handler(this);
    TelephonyManager telephonyManager;
    private PhoneStateListener callStateListener;
    private ShakeDetector shakeDetector = null;
    BaseBluetoothService bluetoothConnection;
    ServiceSelectPolicy deviceSearcher;
    ProgressBar progressBar;
    TextView titleInfo;
    LinearLayout titleBarButtons;
    ImageView menuButton;
    /**
     * The last value sent by setCustomProgress. A repeat of the same non-zero value is not sent
     * again.
     */
    int customProgress;
    ServiceConnection serviceConnection = new BtServiceConnection(this);
    /**
     * Set once reconnect has scheduled a ReconnectRunnable. While it is true, further reconnect
     * calls only log.
     */
    boolean reconnecting = false;
    /**
     * Counts accepted reconnect calls. reconnectDelay turns the count into a growing pause.
     */
    private int reconnectAttempts;

    /**
     * Saves points under the name converted by Utils.toWaveName, inside the app's private files
     * directory. Null or empty points or a null or empty name only log and return, so nothing is
     * written and no dialog appears.
     */
    void savePointsToFile(String points, String fileName) {
        if (points == null || points.isEmpty()) {
            Log.i(TAG, "no point need to save");
            return;
        }
        if (fileName == null || fileName.isEmpty()) {
            Log.i(TAG, "file name is null!");
            return;
        }
        Log.i(TAG, "savePointsToFile fileName " + fileName + " : " + points);
        File folder = this.getFilesDir();
        Log.i(TAG, "savePointsToFile externalFile:" + folder.getAbsolutePath());
        String waveName = Utils.toWaveName(fileName);
        String filePath = folder.getAbsolutePath() + "/" + waveName;
        File writeFile = new File(filePath);
        // An existing file is not overwritten. The user is warned and asked for another name. Both
        // the check and the write use the converted waveName.
        if (writeFile.exists()) {
            Toast.makeText(this, R.string.save_file_exist_warning, Toast.LENGTH_LONG).show();
            showSaveDialog(points);
        } else {
            writeFileInBackground(waveName, points);
        }
    }

    /**
     * write in background
     */
    private void writeFileInBackground(String fileName, String points) {
        // Each save starts a new plain thread. The fileName received here is already the waveName
        // from savePointsToFile.
        FileWriteRunnable runnable = new FileWriteRunnable(this, fileName, points);
        new Thread(runnable).start();
    }

    /**
     * Builds a text-entry dialog for the file name. OK hands the points and the EditText to
     * NameConfirmClickListener, Cancel goes to NoOpClickListener, and dismissal to
     * DialogDismissListener with the same EditText.
     */
    private void showSaveDialog(String points) {
        View textEntryView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_text_entry, null);
        EditText editText = (EditText) textEntryView.findViewById(R.id.file_name);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.prompt)
                .setMessage(R.string.save_file_name)
                .setView(textEntryView)
                .setPositiveButton(android.R.string.ok, new NameConfirmClickListener(this, points, editText))
                .setNegativeButton(android.R.string.cancel, new NoOpClickListener(this)).create();
        dialog.setOnDismissListener(new DialogDismissListener(this, editText));
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Tapping the title toggles the link. When connected, a pause packet is sent, the connection
     * is reset, stopped and dropped, the searcher's services stop, waves on the wave tab pause and
     * the title shows no connection. Otherwise the searcher's services are stopped and started
     * again.
     */
    private void toggleDevice() {
        try {
            // True only when a connection object exists and reports itself connected. This selects
            // the pause branch.
            boolean paused = bluetoothConnection != null && bluetoothConnection.isConnected();
            if (paused) {
                // The packet starts as 255, 85, 0, 170 and its first byte is then replaced, so
                // 197, 85, 0, 170 is what is passed on. onStop builds the same packet.
                byte[] data = {(byte) 255, (byte) 85, 0, (byte) 170};
                data[0] = (byte) 197;
                Thread.sleep(200);
                Log.e(TAG, "<<< onClick pause device >>> success");
                bluetoothConnection.onDataReceived(data);
                Thread.sleep(100);
                if (bluetoothConnection != null) {
                    bluetoothConnection.resetDevice();
                    bluetoothConnection.stopDevice();
                    // Cleared so that later calls such as setCustomProgress see no connection and
                    // return early.
                    bluetoothConnection = null;
                }
                deviceSearcher.stopBluetoothService();
                if (currentFragment == waveFragment) {
                    waveFragment.pauseAllWaves();
                }
                if (titleInfo != null) {
                    titleInfo.setText(R.string.bluetooth_no_conn);
                }
            } else {
                Log.e(TAG, "<<< onClick start device >>> success");
                deviceSearcher.stopBluetoothService();
                deviceSearcher.startBluetoothService();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the title bar and bottom bar, and routes clicks on the title text, the menu icon and
     * every bottom-bar child to onClick. It then loads the fragments, whose fields selectTab
     * relies on.
     */
    private void initViews() {
        titleBarButtons = (LinearLayout) findViewById(R.id.common_title_bar_btns);
        bottomBar = (ViewGroup) findViewById(R.id.bottom_bar);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // The bar is capped at 50, so any progress value above 50 shows as a full bar.
        progressBar.setMax(50);
        titleInfo = (TextView) findViewById(R.id.titleinfo);
        titleInfo.setOnClickListener(this);
        menuButton = (ImageView) findViewById(R.id.menu);
        menuButton.setOnClickListener(this);
        int size = bottomBar.getChildCount();
        for (int i = 0; i < size; i++) {
            View child = bottomBar.getChildAt(i);
            child.setOnClickListener(this);
        }
        initFragments();
    }

    /**
     * The five fragments are looked up in the layout by id. They all start hidden in one committed
     * transaction, so only selectTab makes one visible.
     */
    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        waveFragment = (WaveFragment) fragmentManager.findFragmentById(R.id.fragment_wave);
        targetFragment = (TargetFragment) fragmentManager.findFragmentById(R.id.fragment_target);
        voiceFragment = (VoiceFragment) fragmentManager.findFragmentById(R.id.fragment_voice);
        sensorFragment = (SensorFragment) fragmentManager.findFragmentById(R.id.fragment_sensor);
        customWaveFragment = (CustomWaveFragment) fragmentManager.findFragmentById(R.id.fragment_custom);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        attachFragments(fragmentTransaction);
        fragmentTransaction.commit();
    }

    private void updateConnectionUi() {
        // runOnUiThread runs the runnable at once on the UI thread and queues it from any other
        // thread, so Bluetooth callbacks on worker threads can call this.
        runOnUiThread(new ConnectStatusRunnable(this));
    }

    /**
     * Attempts 1 to 7 give 10, 8 to 13 give 60, 14 to 20 give 300, and 21 or more give 600. For
     * example, the ninth attempt gets 60. ReconnectRunnable receives the value and decides its
     * unit.
     */
    final int reconnectDelay() {
        int pause;
        // wait longer as reconnection attempts pile up, 600 at most
        if (reconnectAttempts > 20) {
            pause = 10 * 60;
        } else if (reconnectAttempts > 13) {
            pause = 5 * 60;
        } else if (reconnectAttempts > 7) {
            pause = 60;
        } else {
            pause = 10;
        }
        return pause;
    }

    /**
     * Sends a level over the link and mirrors it on the progress bar. Nothing is sent while
     * disconnected. A value equal to the last one sent is skipped unless it is 0, so 0 is always
     * sent.
     */
    public void setCustomProgress(int progress) {
        if (bluetoothConnection == null || !bluetoothConnection.isConnected()) {
            Log.e(TAG, "setCustomProgress error, not connected");
            return;
        }
        if (customProgress == progress && progress != 0) {
            return;
        }
        progressBar.setProgress(progress);
        byte[] data = {(byte) 197, (byte) 85, 7, (byte) 170};
        // Only byte 2 varies, so progress 30 gives 197, 85, 30, 170. The cast keeps the low eight
        // bits, so 300 would go out as 44.
        data[2] = (byte) progress;
        if (bluetoothConnection != null) {
            Log.d(TAG, "setCustomProgress : " + progress);
            bluetoothConnection.onDataReceived(data);
            // Recorded only after the send, so a skipped call never changes the duplicate check.
            customProgress = progress;
        }
    }

    /**
     * Adds a hide to the given transaction for each fragment that exists. It does not commit;
     * initFragments does.
     */
    public void attachFragments(FragmentTransaction fragmentTransaction) {
        if (waveFragment != null) {
            fragmentTransaction.hide(waveFragment);
        }
        if (targetFragment != null) {
            fragmentTransaction.hide(targetFragment);
        }
        if (voiceFragment != null) {
            fragmentTransaction.hide(voiceFragment);
        }
        if (sensorFragment != null) {
            fragmentTransaction.hide(sensorFragment);
        }
        if (customWaveFragment != null) {
            fragmentTransaction.hide(customWaveFragment);
        }
    }

    /**
     * Records the fragment as current and calls its open() now. The show takes effect only when
     * the caller commits the transaction.
     */
    void showFragment(ToyFragment fragment, FragmentTransaction transaction) {
        currentFragment = fragment;
        currentFragment.open();
        transaction.show(fragment);
    }

    /**
     * Codes come from postMessage. -1 warns and asks the system to enable Bluetooth with request
     * 1000, which onActivityResult answers. 0 queues a connection status refresh. Other codes do
     * nothing but are still reported as handled.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                Toast.makeText(this, R.string.bluetooth_enable_warning, Toast.LENGTH_LONG).show();
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBtIntent, 1000);
                break;
            case 0:
                updateConnectionUi();
                break;
        }
        return true;
    }

    /**
     * The connected flag is set only if a connection object exists, and the status refresh is
     * queued either way. onDeviceDisconnected mirrors this with false.
     */
    public void onDeviceConnected() {
        Log.e(TAG, "onDeviceConnected realy connected");
        if (bluetoothConnection != null) {
            bluetoothConnection.setConnected(true);
        }
        updateConnectionUi();
    }

    public void onDeviceDisconnected() {
        Log.e(TAG, "onDeviceDisconnected");
        if (bluetoothConnection != null) {
            bluetoothConnection.setConnected(false);
        }
        updateConnectionUi();
    }

    public void onStartScan() {
        Log.w(TAG, "onStartScan");
    }

    /**
     * When a scan ends with no device, the current service is stopped. If it had been started, a
     * toast names BLE or the other search type. The next service is then started until
     * allServicesStarted reports that all have run.
     */
    public void onStopScan() {
        Log.w(TAG, "onStopScan");
        if (bluetoothConnection.getDevice() == null) {
            deviceSearcher.stopCurrentService();
            if (deviceSearcher.getCurrentService().started) {
                Toast.makeText(this, deviceSearcher.getCurrentService() == ServiceType.BLE ?
                        R.string.searching_no_ble_device : R.string.searching_no_ssp_device, Toast.LENGTH_SHORT).show();
            }
            if (!deviceSearcher.allServicesStarted()) {
                deviceSearcher.startBluetoothService();
            } else {
                Log.e(TAG, "all service have runned, not find device");
            }
        }

    }

    public void onDataReceived(byte[] data) {
        // The bytes are only logged, decoded with the platform default charset.
        Log.i(TAG, "receive data:" + new String(data));
    }


    /**
     * The toast is shown directly on the UI thread. From any other thread it is posted through
     * ToastResIdRunnable, decided by comparing thread ids with the one saved in onCreate.
     */
    public void showToast(int messageId) {
        if (isUiThread()) {
            Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();
        } else {
            runOnUiThread(new ToastResIdRunnable(this, messageId));
        }
    }

    /**
     * Same thread check as the resource-id variant, but posts through ToastTextRunnable with the
     * text.
     */
    public void showToast(String message) {
        if (isUiThread()) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        } else {
            runOnUiThread(new ToastTextRunnable(this, message));
        }
    }

    /**
     * Only false has an effect: it pauses the device when a connection object exists. True only
     * logs.
     */
    public void setDeviceState(boolean state) {
        Log.e(TAG, "changeDeviceState : " + state + " connected:" + (bluetoothConnection != null && bluetoothConnection.isConnected()));
        if (bluetoothConnection != null) {
            if (!state) {
                bluetoothConnection.pauseDevice();
            }
        }
    }

    public void onDataWritten(byte[] data) {
        // Reads byte 2, so data must hold at least three bytes; every packet built in this class
        // has four.
        Log.d(TAG, "write data:" + data[2]);
    }

    /**
     * Request 1000 answers the enable-Bluetooth prompt: OK starts the services, and cancel shows a
     * toast and finishes the activity. Request 1001 returns points in the extra save_points, which
     * go to the save-name dialog. Other codes and results only log.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode" + requestCode + " resultCode " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                deviceSearcher.startBluetoothService();
            } else {
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, R.string.bluetooth_enable_fail_warning, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        } else if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                String points = data.getStringExtra("save_points");
                showSaveDialog(points);
            } else if (resultCode == RESULT_CANCELED) {
                Log.i(TAG, "no point need to save RESULT_CANCELED");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when the current fragment is not a ToyControl or is not
        // open, so an open ToyControl fragment swallows the press.
        if (!(currentFragment instanceof ToyControl) || !currentFragment.isOpen()) {
            super.onBackPressed();
        }
    }

    /**
     * The title text toggles the link and the menu opens SettingActivity. Any other view is
     * searched for among the bottom-bar children: the matching child is selected via selectTab and
     * the rest are deselected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleinfo:
                toggleDevice();
                break;
            case R.id.menu:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            default:
                int size = bottomBar.getChildCount();
                for (int i = 0; i < size; i++) {
                    if (bottomBar.getChildAt(i) == v) {
                        selectTab(i);
                    } else {
                        bottomBar.getChildAt(i).setSelected(false);
                    }
                }
                break;
        }
    }

    /**
     * Choosing the current tab again does nothing. The first call deselects every child except the
     * target, and later calls deselect only the previous one. The old fragment is hidden and
     * closed and the new one opened and shown in a single fading transaction. Index 0 to 4 map to
     * wave, target, voice, sensor and custom.
     */
    public void selectTab(int index) {
        if (index == selectedIndex && selectedIndex != -1) {
            return;
        }
        if (selectedIndex == -1) {
            int size = bottomBar.getChildCount();
            for (int i = 0; i < size; i++) {
                if (i != index) {
                    bottomBar.getChildAt(i).setSelected(false);
                }
            }
        } else {
            bottomBar.getChildAt(selectedIndex).setSelected(false);
        }
        bottomBar.getChildAt(index).setSelected(true);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
            currentFragment.close();
        }
        switch (index) {
            case 0:
                showFragment(waveFragment, fragmentTransaction);
                break;
            case 1:
                showFragment(targetFragment, fragmentTransaction);
                break;
            case 2:
                showFragment(voiceFragment, fragmentTransaction);
                break;
            case 3:
                showFragment(sensorFragment, fragmentTransaction);
                break;
            case 4:
                showFragment(customWaveFragment, fragmentTransaction);
                break;
        }
        fragmentTransaction.commit();
        selectedIndex = index;
    }

    public void showTitleBarButtons(boolean show) {
        if (show) {
            // GONE rather than INVISIBLE, so the hidden buttons free their space in the title bar.
            titleBarButtons.setVisibility(View.VISIBLE);
        } else {
            titleBarButtons.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        // Saved before anything can call isUiThread. requestWindowFeature must come before
        // setContentView for the no-title feature to apply.
        uiThreadId = Thread.currentThread().getId();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_toy);
        deviceSearcher = new ServiceSelectPolicy(this);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // Without an adapter the activity finishes, and views, tabs, the call listener and the
            // shake detector are not set up.
            Toast.makeText(this, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            Log.i(TAG, "initdev 1");
            if (!bluetoothAdapter.isEnabled()) {
                // Bluetooth is off, so message -1 is queued and the enable request runs after
                // onCreate returns.
                postMessage(-1);
            } else {
                deviceSearcher.startBluetoothService();
            }
            initViews();
            selectTab(0);
            telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            callStateListener = new CallStateListener(this);
            // Call-state changes go to CallStateListener until onDestroy unregisters it with
            // LISTEN_NONE.
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            shakeDetector = new ShakeDetector(this);
            shakeDetector.setListener(new ShakeListenerImpl(this));
        }
    }

    public void postMessage(int msgId) {
        // The empty message carries only msgId. handleMessage acts on -1 and 0.
        handler.sendEmptyMessage(msgId);
    }

    public boolean isUiThread() {
        return uiThreadId == Thread.currentThread().getId();
    }

    public LinearLayout getTitleBarButtons() {
        return titleBarButtons;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items.
        return true;
    }

    /**
     * Only one reconnection is scheduled at a time. The attempt count grows before reconnectDelay
     * reads it, so the very first call already uses attempt 1 and a delay of 10.
     */
    void reconnect() {
        if (!reconnecting) {
            reconnectAttempts++;
            Log.w(TAG, "create a new reconnection thread");
            // Each accepted call gets its own single-thread executor running one
            // ReconnectRunnable, with the delay taken from the incremented count. Shut down at
            // once, its thread ends when that runnable has run.
            ExecutorService exec = Executors.newSingleThreadExecutor();
            exec.execute(new ReconnectRunnable(this, reconnectDelay()));
            exec.shutdown();
            reconnecting = true;
        } else {
            Log.w(TAG, "reconnection thread running now");
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        if (bluetoothConnection != null) {
            bluetoothConnection.resetDevice();
            bluetoothConnection.stopDevice();
            bluetoothConnection = null;
        }
        deviceSearcher.stopBluetoothService();
        if (currentFragment != null) {
            currentFragment.setBackgroundMode(false);
        }
        if (telephonyManager != null) {
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        shakeDetector.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        shakeDetector.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        if (currentFragment != null && currentFragment.isBackgroundMode()) {
            currentFragment.setBackgroundMode(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.isFinishing()) {
            try {
                byte[] data = {(byte) 255, (byte) 85, 0, (byte) 170};
                data[0] = (byte) 197;
                if (bluetoothConnection != null && bluetoothConnection.isConnected()) {
                    Thread.sleep(200);
                    Log.e(TAG, "<<< pause device >>> success");
                    bluetoothConnection.onDataReceived(data);
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            currentFragment.setBackgroundMode(true);
        }
        Log.i(TAG, "onStop");
    }
}
