package com.selrelor.svideo.record.presenter;

public interface RecordVideoContract {
    interface View {
        void showToast(String toastMessage);

        void showLoadingView(boolean isShow, int stringId);

        void canRecord(boolean canRecord);

        void checkMusicEmpty();

        void checkMusicLength(int duration);

        void createSpeedAudioSuccess();

        void combineVideoSuccess(String outPath);

        void combineVideoFail(String msg);

        void startRecordSuccess(float countTime);

        void recordProgress(boolean isCanCombine, float countTime);

        void recordProgressForm120(float countTime);

        void recordProgressMax();

        void resetRecordFinish();

        void deleteRecordVideoFinish(boolean canSave);

        void changeFlashModeFinish(String flashMode);

        void switchCameraFinish();

        void changeBeautyOpenFinish(boolean isBeautyOpen);
    }
}
