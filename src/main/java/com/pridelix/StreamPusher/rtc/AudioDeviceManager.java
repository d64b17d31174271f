/*
 * Keeps the set of usable audio outputs current from headset-plug and Bluetooth SCO broadcasts and
 * reports each change to the listener. The speaker is always in the set and the earpiece only on
 * devices with telephony. The selected device prefers Bluetooth, then a wired headset, then the
 * speaker, so the earpiece is never selected. A broadcast that leaves the set unchanged reports
 * nothing.
 */
package com.pridelix.StreamPusher.rtc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * 跟踪可用的音频设备(扬声器、听筒、有线耳机、蓝牙)：耳机插拔或蓝牙连接变化时，把原来选用的设备和新的设备集合告诉监听者
 */
public class AudioDeviceManager {
    public enum AudioDevice { SPEAKER_PHONE, EARPIECE, WIRED_HEADSET, BLUETOOTH }

    public interface DeviceListener {
        void onDevicesChanged(AudioDevice oldDevice, Set<AudioDevice> newDevices);
    }

    private final Context context;
    private final AudioManager audioManager;
    private DeviceListener listener;
    private Set<AudioDevice> devices = EnumSet.noneOf(AudioDevice.class);
    private AudioDevice selected;
    /**
     * Only the plug broadcast carries a headset state (extra "state", 1 when plugged); for SCO
     * updates null makes update ask the audio manager instead.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            update(AudioManager.ACTION_HEADSET_PLUG.equals(intent.getAction()) ? intent.getIntExtra("state", 0) == 1 : null);
        }
    };

    private AudioDeviceManager(Context context) {
        // The application context keeps the registered receiver from being tied to an activity's
        // lifetime.
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        this.context.registerReceiver(receiver, filter);
        // This first update always changes the empty set, but no listener can be set yet, so the
        // initial state is recorded and never reported.
        update(audioManager.isWiredHeadsetOn());
    }

    public static AudioDeviceManager create(Context context) {
        return new AudioDeviceManager(context);
    }

    public void setListener(DeviceListener listener) {
        this.listener = listener;
    }

    /** Headset state from the plug broadcast, or null to ask the audio manager. */
    private void update(Boolean headset) {
        Set<AudioDevice> now = EnumSet.of(AudioDevice.SPEAKER_PHONE);
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) now.add(AudioDevice.EARPIECE);
        if (headset != null ? headset : audioManager.isWiredHeadsetOn()) now.add(AudioDevice.WIRED_HEADSET);
        if (audioManager.isBluetoothScoOn() || audioManager.isBluetoothA2dpOn()) now.add(AudioDevice.BLUETOOTH);
        if (now.equals(devices)) return;
        // The set is replaced rather than mutated, so the unmodifiable view given to a listener
        // keeps showing the set it was handed.
        devices = now;
        // The constructor's update already selected a device, so a listener never receives null as
        // the old device.
        AudioDevice old = selected;
        selected = now.contains(AudioDevice.BLUETOOTH) ? AudioDevice.BLUETOOTH
                : now.contains(AudioDevice.WIRED_HEADSET) ? AudioDevice.WIRED_HEADSET : AudioDevice.SPEAKER_PHONE;
        DeviceListener l = listener;
        if (l != null) l.onDevicesChanged(old, Collections.unmodifiableSet(devices));
    }

    public void release() {
        listener = null;
        try {
            // Throws IllegalArgumentException when the receiver is no longer registered, so a
            // second release is ignored.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
        }
    }
}
