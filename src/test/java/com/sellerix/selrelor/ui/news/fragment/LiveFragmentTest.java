/*
 * Opens the main screen, moves to the live tab, finds the LiveFragment among the child fragments
 * and checks that the three audited rooms are listed in order, live first, with their status and
 * viewer count; tapping the replay row must start playback with that room's id.
 */
package com.sellerix.selrelor.ui.news.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.ui.activity.MainActivity;
import com.sellerix.selrelor.ui.live.PlayBackActivity;
import com.sellerix.selrelor.utils.SPUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Home tab's live channel: the audited rooms, live first; tapping one opens its room. */
public class LiveFragmentTest extends AppTestBase {
    @Test
    public void liveChannelListsRoomsAndOpensOne() {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the first-run flag and setting GUIDE skips the start-up screens so MainActivity
        // shows its tabs.
        app.getSharedPreferences("isFirstRun", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        SPUtil.put(app, "GUIDE", 1);
        MainActivity main = start(MainActivity.class, null);
        waitFor(() -> findText(main.findViewById(R.id.tb_layout), "直播") != null);
        findText(main.findViewById(R.id.tb_layout), "直播").performClick();
        // A one-element array lets the wait lambda store the fragment it finds, since a local
        // variable there must be effectively final.
        LiveFragment[] live = new LiveFragment[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                for (Fragment c : f.getChildFragmentManager().getFragments()) if (c instanceof LiveFragment) live[0] = (LiveFragment) c;
            return live[0] != null && live[0].mRvNews.getAdapter().getItemCount() >= 3;
        });
        RecyclerView rv = live[0].mRvNews;
        // A manual measure and layout creates the child views, so getChildAt returns rows.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 3000);
        // Expected title, status text and viewer count for each row in order: the live room, the
        // one not started, then the replay.
        String[][] rows = {{"春季果园管理直播课", "直播中", "328"}, {"农机展会现场直击", "未开始", "0"}, {"养殖户经验交流会", "直播回顾", "0"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(rows[i][0], ((TextView) rv.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
            assertEquals(rows[i][1], ((TextView) rv.getChildAt(i).findViewById(R.id.tv_status)).getText().toString());
            assertEquals(rows[i][2], ((TextView) rv.getChildAt(i).findViewById(R.id.tv_times)).getText().toString());
        }
        rv.getChildAt(2).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayBackActivity.class.getName(), next.getComponent().getClassName());
        // The replay row opens PlayBackActivity for liveId 2.
        assertEquals(2, next.getIntExtra("liveId", 0));
    }
}
