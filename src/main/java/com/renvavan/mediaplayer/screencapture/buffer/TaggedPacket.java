/*
 * An AudioPacket variant carrying two integer tags, mark and extra, with its own pool of up to 20
 * idle packets per capacity. obtain rounds the size up to the next multiple of 1024 and reuses a
 * pooled packet when one exists.
 */
package com.renvavan.mediaplayer.screencapture.buffer;

public class TaggedPacket  extends AudioPacket {
    private static ObjectPool<TaggedPacket> sPool = new ObjectPool<TaggedPacket>(20);
    private int mMark;
    private int mExtra;

    protected TaggedPacket(int chunkSize){
        super(chunkSize);
    }

    public static TaggedPacket obtain(int size) {
      int tinySize = sPool.roundCapacity(size);
        TaggedPacket taggedChunk = sPool.acquire(tinySize);
        if (taggedChunk == null) {
        taggedChunk = new TaggedPacket(tinySize);
        }
      return taggedChunk;
    }

    @Override
    public void recycle(){
        // reset clears only offset and limit, so a reused packet still carries its previous mark
        // and extra until they are set again.
        reset();
        sPool.release(getCapacity(),this);
    }

    public void setMark(int mark) {
      mMark = mark;
    }

    public void setExtra(int extra) {
      mExtra = extra;
    }

    public int getMark() {
      return mMark;
    }

    public int getExtra() {
      return mExtra;
    }
}
