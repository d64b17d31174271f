/*
 * A channel that also serves as a row in a multi-type list. id, name and sortType come from data,
 * while itemType chooses the row kind and can be changed to move an entry between sections.
 */
package com.sellerix.selrelor.model.channel;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;

/**
 * 频道; itemType 为频道编辑表格的条目类型 (1/2 标题, 3 我的频道, 4 推荐频道)
 */
public class ChannelInfo implements MultiItemEntity, Serializable {
    private int id;
    private String name;
    private int sortType;
    private int itemType;

    public ChannelInfo(int itemType, String name) {
        this.itemType = itemType;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSortType() {
        return sortType;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /** 同一频道 (id 相同) */
    @Override
    public boolean equals(Object o) {
        // Equality looks only at id and ignores name, sortType and itemType, so List.contains and
        // remove still find a channel after its itemType changes. Objects made with the
        // constructor keep id 0, so they all equal one another.
        return o instanceof ChannelInfo && ((ChannelInfo) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns id so that equal channels hash alike, as HashMap and HashSet require.
        return id;
    }
}
