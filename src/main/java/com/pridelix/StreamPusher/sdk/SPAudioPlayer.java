package com.pridelix.StreamPusher.sdk;

/**
 * Audio file player
 */
public interface SPAudioPlayer {
    /*error code, parse audio file error*/
    public static final int ERROR_PARSE_FILE = 0xd2f;

    /*
    * @return the path of the file being played
    * */
    public String getFilePath();

    /**start play*/
    public void start();

    /**pause play**/
    public void pause();

    /**set whether the player play continuous
     * @param looping true to play in loop
     * */
    public void setLooping(boolean looping);

    /**stop play
     * */
    public void stop();

    /**release player resource**/
    public void release();


    /**set position to play
     * @param timeMs find the position time in millisecond
     * */
    public void seekTo(long timeMs);

    /**
     * @return current position in millisecond
     * **/
    public long getCurrentPosition();

    /**
     * @return total length of the audio file in milliseconds
     * */
    public long getDuration();

    /**
     * Callbacks for player lifecycle events and playback progress.
     */
    public interface SPAudioPlayerListener{
        /**
         * call when player is ready to play
         * @param player player itself
         * */
        void onPrepared(SPAudioPlayer player);

        /**
         * call when player error happened
         * @param player player itself
         * */
        void onError(SPAudioPlayer player,int errorCode,String err);

        /**
         * call when player finished play
         * @param player player itself
         * */
        void onCompletion(SPAudioPlayer player);

        /**
         * call when player on playing progress changed
         * @param player player itself
         * @param position
         * */
        void onProgressChanged(SPAudioPlayer player,long position);
    }

    /**
     * Registers the listener that receives the SPAudioPlayerListener callbacks above.
     */
    public void setPlayerListener(SPAudioPlayerListener listener);

}
