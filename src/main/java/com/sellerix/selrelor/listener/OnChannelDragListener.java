/*
 * Adds drag start and a click on a ChannelInfo to the channel move events.
 */
package com.sellerix.selrelor.listener;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.model.channel.ChannelInfo;

public interface OnChannelDragListener extends OnChannelListener {

    void onStarDrag(BaseViewHolder baseViewHolder);

    void onItemMyClick(ChannelInfo tag);
}
