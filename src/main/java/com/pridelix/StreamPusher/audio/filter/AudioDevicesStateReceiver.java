/*
 * Tracks whether a wired headset, or a Bluetooth headset or A2DP device, is connected, and reports
 * the combined state through ConnectionListener. register() reads the starting Bluetooth state
 * from the default adapter and notifies the listener once. It then listens for wired-plug,
 * Bluetooth audio-state and Bluetooth connection-state broadcasts. The state-changing methods
 * synchronize on the receiver, and onReceive calls the listener only when a flag actually changes.
 */
package com.pridelix.StreamPusher.audio.filter;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.PermissionChecker;

import com.pridelix.StreamPusher.StreamPushManager;
import com.pridelix.StreamPusher.event.ErrorReporter;
import com.renvavan.mediaplayer.screencapture.utils.ALog;

public class AudioDevicesStateReceiver extends BroadcastReceiver {

    private ConnectionListener listener = null;
    private Context context = null;

    private boolean headsetPlugged = false;
    private boolean bluetoothConnected = false;

    /**
     * Unregisters through the stored context that register() used; a second call does nothing
     * because the context is then null.
     */
    public synchronized void unregister() {
        if (context != null) {
            context.unregisterReceiver(this);
            context = null;
        }
    }

    public synchronized void register(Context mContext) {
        if (mContext == null) {
            return;
        }

        // Without the BLUETOOTH permission, the Bluetooth flag keeps its previous value and only
        // an error is reported.
        if (PermissionChecker.checkCallingOrSelfPermission(StreamPushManager
                .appContext, Manifest.permission.BLUETOOTH) !=
                PermissionChecker.PERMISSION_GRANTED) {
            ALog.e("AudioDevicesStateReceiver", "Without permission of Bluetooth !");
            ErrorReporter.obtain(5311).message("Without permission of Bluetooth !").post();
        } else {
            BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();
            if (blueAdapter != null && blueAdapter.isEnabled()) {
                // A2DP is checked first, then HEADSET; if either is connected, the flag is set.
                int a2dpSstate = blueAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
                int headSetState = blueAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
                int connectState = -1;
                if (a2dpSstate == BluetoothProfile.STATE_CONNECTED) {
                    connectState = BluetoothProfile.A2DP;
                } else if (headSetState == BluetoothProfile.STATE_CONNECTED) {
                    connectState = BluetoothProfile.HEADSET;
                }

                if (connectState != -1) {
                    bluetoothConnected = true;
                } else if (connectState == -1) {
                    bluetoothConnected = false;
                }
            } else {
                // A missing or disabled adapter counts as no Bluetooth device.
                bluetoothConnected = false;
            }
        }

        // The listener gets the starting state even when nothing changed; the wired flag still
        // holds whatever value it had before this call.
        if (listener != null) {
            listener.onConnectionChanged(isConnected());
        }

        //注册广播
        this.context = mContext.getApplicationContext();
        // The application context stored above is the one unregister() later uses to remove this
        // receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        this.context.registerReceiver(this, filter);
    }

    public synchronized void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * True when either source is connected; unplugging the wired headset while Bluetooth is
     * connected still reports true.
     */
    public boolean isConnected() {
        return headsetPlugged || bluetoothConnected;
    }

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean connected = false;
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // The wired-plug broadcast puts 1 in "state" when a headset is plugged in. A repeat of
            // the current state is ignored.
            connected = intent.getIntExtra("state", 0) == 1;
            if (headsetPlugged == connected) {
                return;
            }
            headsetPlugged = connected;
            if (listener != null) {
                listener.onConnectionChanged(isConnected());
            }

        } else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
            // Audio connecting sets the bluetooth flag; only a connection state change clears it.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED);
            connected = state == BluetoothHeadset.STATE_AUDIO_CONNECTED;
            if (!connected || bluetoothConnected) {
                return;
            }
            bluetoothConnected = connected;
            if (listener != null) {
                listener.onConnectionChanged(isConnected());
            }

        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            // Only STATE_CONNECTED sets the flag; any other connection state, including connecting
            // or disconnecting, clears it.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
            connected = state == BluetoothHeadset.STATE_CONNECTED;
            if (bluetoothConnected == connected) {
                return;
            }
            bluetoothConnected = connected;
            if (listener != null) {
                listener.onConnectionChanged(isConnected());
            }
        }

        // Reached only after a flag changed, or for an action that none of the branches matched.
        ALog.i("AudioDevicesStateReceiver","action : " + action + " , connected : " + connected);
    }

    public interface ConnectionListener {
        void onConnectionChanged(boolean state);
    }
}
