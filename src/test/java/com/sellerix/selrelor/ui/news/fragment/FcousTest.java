/*
 * Checks the follow channel as user 1: followed authors are listed in the top list and recommended
 * posts below it, and each row has its own follow button. The test follows one author from the
 * recommended list, reloads the channel to see that author among the followed, then unfollows
 * another through the row menu and confirms both the list and the store's follow rows.
 */
package com.sellerix.selrelor.ui.news.fragment;

import static com.sellerix.selrelor.ui.fragment.HomeTest.main;
import static com.sellerix.selrelor.ui.fragment.HomeTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sellerix.selrelor.AppTestBase;
import com.sellerix.selrelor.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The follow channel: followed authors' posts on top, recommended posts below, follow and unfollow. */
@Config(qualifiers = "w360dp-h2000dp")
public class FcousTest extends AppTestBase {

    /** A post row by the author (in the recommended list the follow header, position 0, is skipped). */
    static View by(RecyclerView rv, String author) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i), name = v.findViewById(R.id.tv_author);
            if (rv.getId() == R.id.rv_news && rv.getChildAdapterPosition(v) == 0) continue;
            // The author view must be shown, so rows whose author field is hidden are not matched.
            if (name != null && name.isShown() && ((TextView) name).getText().toString().equals(author)) return v;
        }
        return null;
    }

    @Test
    public void followAndUnfollowChangeTheFollowFeed() throws Exception {
        logIn("13800000001");
        FcousFragment f = page(main(), FcousFragment.class, -1);
        RecyclerView follow = f.getView().findViewById(R.id.rv_fcous), rv = f.getView().findViewById(R.id.rv_news);
        // Before any change only the first author is followed, so the second is missing from the
        // top list.
        waitFor(() -> by(follow, "王建国") != null);
        assertEquals(null, by(follow, "果园老张"));
        // Scrolling brings the recommended rows into layout so they can be found among the
        // children.
        rv.scrollToPosition(1);
        waitFor(() -> by(rv, "果园老张") != null);
        TextView button = by(rv, "果园老张").findViewById(R.id.tv_fcous);
        assertEquals("关注", button.getText().toString());
        button.performClick();
        waitFor(() -> "已关注".equals(((TextView) by(rv, "果园老张").findViewById(R.id.tv_fcous)).getText().toString()));
        // The follow is stored for user 1 with targetId 5.
        assertTrue(backend.store().t("follows").stream().anyMatch(x -> x.get("userId").getAsLong() == 1 && x.get("targetId").getAsLong() == 5));

        // A new fragment loads the followed authors again, so the freshly followed author must now
        // appear there.
        FcousFragment again = page(main(), FcousFragment.class, -1);
        RecyclerView follow2 = again.getView().findViewById(R.id.rv_fcous);
        waitFor(() -> by(follow2, "果园老张") != null && by(follow2, "王建国") != null);
        by(follow2, "王建国").findViewById(R.id.iv_close).performClick();
        // The row menu asks for confirmation, and the rl_cancel entry is the one that unfollows.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_cancel).performClick();
        waitFor(() -> by(follow2, "王建国") == null);
        assertNotNull(by(follow2, "果园老张"));
        // No follow row from user 1 to target 2 remains after the unfollow.
        assertTrue(backend.store().t("follows").stream().noneMatch(x -> x.get("userId").getAsLong() == 1 && x.get("targetId").getAsLong() == 2));
    }
}
