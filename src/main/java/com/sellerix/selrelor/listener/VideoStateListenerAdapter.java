/*
 * Empty implementation of every VideoStateListener callback, including progress changes and
 * touches. A listener can extend it and override only the events it handles; every other event is
 * ignored.
 */
package com.sellerix.selrelor.listener;

/**
 * VideoStateListener 的空实现, 只覆写需要的回调
 */
public class VideoStateListenerAdapter implements VideoStateListener {
    @Override
    public void onStateNormal() {
    }

    @Override
    public void onStartClick() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onPlaying() {
    }

    @Override
    public void onPreparing() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onStartDismissControlViewTimer() {
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    public void onTouch() {
    }
}
