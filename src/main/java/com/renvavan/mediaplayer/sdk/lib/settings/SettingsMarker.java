package com.renvavan.mediaplayer.sdk.lib.settings;

// Empty marker interface of the settings package.
public interface SettingsMarker {
}
