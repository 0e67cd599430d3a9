/*
 * Drives the app's first screen from end to end and prints what a user would see instead of
 * asserting. It covers set 1's part list, the set grid, the result of downloading and selecting
 * set 2, and the reading practice page. Helpers read views by building or binding them directly.
 * The main looper is drained around each tap so that posted work has run.
 */
package com.velvirix.uapp;

import static com.velvirix.uapp.TestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.velvirix.uapp.ak.TPOActivity;
import com.velvirix.uapp.ua.Define;
import com.velvirix.uapp.vk.ReadingQuestionPracticeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (not a test: its name keeps it out of `mvn test`): opens TPOActivity as
 * a user would, prints the screen, downloads set 2 from the server stand-in, switches to it and opens
 * the reading practice screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        reset();
        TPOActivity a = Robolectric.buildActivity(TPOActivity.class).setup().get();
        ListView list = a.findViewById(R.id.tpolistView);
        // Rows can be read only after the screen has attached an adapter.
        waitFor(() -> list.getAdapter() != null);
        System.out.println("== TPOActivity, set 1 ==");
        rows(list);
        RecyclerView grid = a.findViewById(R.id.tpo_gridView);
        // The popup button reveals the grid. Its adapter is read directly, so every set is listed
        // even if its tile is not laid out.
        a.findViewById(R.id.tpo_popup_btn).performClick();
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            tiles.add(tile(grid, i));
        }
        System.out.println("== grid, " + tiles.size() + " sets ==\n" + String.join(", ", tiles));

        System.out.println("== tap TPO 2 (download from " + Define.DOWNLOAD_URL + ") ==");
        tap(grid, 1);
        // A permission is granted only if the screen actually asked for one, so the download can
        // go ahead.
        if (shadowOf(a).getLastRequestedPermission() != null) {
            System.out.println("storage permission asked: granted");
            grantRequested(a);
        }
        // The wait ends on either the downloaded label or any toast. Its result is not used
        // because the branch below re-reads the tile.
        waitFor(() -> tile(grid, 1).contains("已下载") || ShadowToast.getLatestToast() != null);
        System.out.println("tile: " + tile(grid, 1)
                + (ShadowToast.getLatestToast() != null ? "; toast: " + ShadowToast.getTextOfLatestToast() : ""));
        if (tile(grid, 1).contains("已下载")) {
            // A second tap on a downloaded tile makes it the current set, after which the list is
            // printed again.
            tap(grid, 1);
            settle();
            System.out.println("== switched to set 2 ==");
            rows(list);
        } else {
            System.out.println("set 2 not downloaded: is stubs/server/server.py running on 127.0.0.1:8765?");
        }

        // The practice screen is built on its own rather than reached through the first activity.
        View page = Robolectric.buildActivity(ReadingQuestionPracticeActivity.class).setup().get().findViewById(android.R.id.content);
        settle();
        // Trailing spaces and bars are cut, and the bar separators are rewritten as commas and
        // spaces, so the page prints as one line.
        System.out.println("== ReadingQuestionPracticeActivity ==\n" + text(page).replaceAll("[ |]+$", "").replace(" |  | ", ", ").replace(" | ", " "));
    }

    private static void rows(ListView list) {
        ListAdapter ad = list.getAdapter();
        for (int i = 0; i < ad.getCount(); i++) {
            // A null convertView makes each row a fresh view, independent of any row on screen.
            System.out.println("  " + text(ad.getView(i, null, list)));
        }
    }

    /** What tile i shows, on one line. */
    private static String tile(RecyclerView grid, int i) {
        // Binding a fresh holder of type 0 can read any position, laid out or not, without
        // disturbing the holder on screen.
        RecyclerView.ViewHolder h = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(h, i);
        return text(h.itemView).replace('\n', ' ');
    }

    private static void tap(RecyclerView grid, int i) {
        // Draining first lets layout run so the holder exists. Draining afterwards runs whatever
        // the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
