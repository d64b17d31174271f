/*
 * Screen-recording settings based on SPConfig. The full constructor copies the duration limits,
 * record directory, temporary and final file names and minimum free disk size into the inherited
 * setters, while the no-argument form sets nothing itself.
 */
package com.renvavan.mediaplayer.sdk.lib.screenrecord;

import com.renvavan.mediaplayer.screencapture.sdk.SPConfig;

public class RecordConfig extends SPConfig {
    public RecordConfig() {
    }

    public RecordConfig(String filePath, String recordDirPath, String recordFileName, String relTempFileName,
                        int recordMinDuration, int recordMaxDuration, int videoRecordBitrate,
                        int recordMinAvailableDiskSize) {
        setMinRecordDuration(recordMinDuration);
        setMaxRecordDuration(recordMaxDuration);
        setRecordDir(recordDirPath);
        setRecondingTempFileName(relTempFileName);
        setRecordedFileName(recordFileName);
        setRecordMinAvailableDiskSize(recordMinAvailableDiskSize);
    }
}
