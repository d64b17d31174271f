/*
 * Keeps a process-wide table of media players keyed by integer id in static fields, so the table
 * outlives any one service instance. The service itself only offers start and stop helpers and
 * refuses binding. setPlayer, getPlayer and removePlayer are synchronized on the class, so their
 * map updates run one at a time.
 */
package com.renvavan.mediaplayer.sdk.lib.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaPlayerService extends Service {

    private static Set<IMediaPlayer> players = new CopyOnWriteArraySet<IMediaPlayer>();
    private static Map<Integer, IMediaPlayer> playersById = new LinkedHashMap<Integer, IMediaPlayer>();

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MediaPlayerService.class);
        return intent;
    }

    public static void startPlayerService(Context context) {
        Intent intent = createIntent(context);
        context.startService(intent);
    }

    public static void stopPlayerService(Context context) {
        Intent intent = createIntent(context);
        context.stopService(intent);
    }

    /**
     * Replacing an id with a different player stops that player if it is playing and releases it.
     * Passing the same instance again leaves it alone, and a null entry is simply overwritten.
     */
    public static synchronized void setPlayer(int id, IMediaPlayer player) {
        if (playersById.containsKey(id)) {
            IMediaPlayer existingPlayer = playersById.get(id);
            if (existingPlayer != null) {
                if (player != existingPlayer) {
                    if (existingPlayer.isPlaying()) {
                        existingPlayer.stop();
                    }
                    existingPlayer.release();
                    playersById.remove(id);
                }
            }
        }

        playersById.put(id, player);
    }

    public static synchronized IMediaPlayer getPlayer(int id) {
        if (!playersById.containsKey(id)) {
            // A missing id gets a null entry, so this returns null, but the id now counts toward
            // getPlayerCount.
            playersById.put(id, null);
        }

        return playersById.get(id);
    }

    public static synchronized void removePlayer(int id) {
        playersById.remove(id);
    }

    /**
     * Counts every key, including ids that getPlayer mapped to null; unlike the other accessors,
     * it is not synchronized.
     */
    public static int getPlayerCount() {
        return playersById.size();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only through
        // startService and stopService.
        return null;
    }
}
