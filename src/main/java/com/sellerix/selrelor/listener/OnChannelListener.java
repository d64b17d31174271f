/*
 * Reports channel item moves by start and end position, including moves to my or other channel.
 */
package com.sellerix.selrelor.listener;

public interface OnChannelListener {

    void onItemMove(int starPos, int endPos);

    void onMoveToMyChannel(int starPos, int endPos);

    void onMoveToOtherChannel(int starPos, int endPos);
}
