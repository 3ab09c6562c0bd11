/*
 * Robolectric tests that drive MainActivity, or a standalone VideoPlayerManager, through lifecycle
 * steps with ActivityController. At each step they check the rows, the player and the refresh
 * timer. JUnit makes a fresh instance per test method, so every test gets a new controller.
 */
package ir.jallavan.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ir.jallavan.services.ui.main.ServiceAdapter;
import ir.jallavan.services.ui.main.view.CollectionView;
import ir.jallavan.services.ui.main.view.HeaderSectionView;
import ir.jallavan.services.ui.main.view.MovieCategoryItemView;
import ir.jallavan.services.ui.main.view.homePageCells.ads.AdsView;
import ir.jallavan.services.util.exo.VideoPlayerManager;
import ir.velsavan.iptv.activity.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ServicesPageTest {
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);

    private static RecyclerView list(MainActivity activity) {
        // setContentView made the RecyclerView the content frame's only child.
        return (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void pageShowsItsSectionsAndStartsTheVideoAfterLayout() {
        MainActivity activity = controller.create().get();
        RecyclerView list = list(activity);
        // create() does not make the activity visible, so the list is measured and laid out by
        // hand; that creates the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // The first four rows follow services_page's order: header, ad, collection row, category
        // row.
        assertTrue(list.getChildAt(0) instanceof HeaderSectionView);
        assertTrue(list.getChildAt(1) instanceof AdsView);
        assertTrue(list.getChildAt(2) instanceof CollectionView);
        assertTrue(list.getChildAt(3) instanceof MovieCategoryItemView);
        ServiceAdapter adapter = (ServiceAdapter) list.getAdapter();
        // The screen is only created: the grid's listener started the video.
        assertNotNull(adapter.getPlayerManager().getPlayer());
        controller.destroy();
    }

    @Test
    public void adapterTicksAndPlaysWhileResumedAndStopsOnPause() {
        // setup() runs create, start and resume; the checks below expect the timer and the video
        // to be running.
        MainActivity activity = controller.setup().get();
        ServiceAdapter adapter = (ServiceAdapter) list(activity).getAdapter();
        int[] refreshes = {0};
        // Each tick's notifyItemRangeChanged arrives here once.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                refreshes[0]++;
            }
        });
        assertTrue(adapter.getPlayerManager().getPlayer().getPlayWhenReady());
        // Two seconds of idling fire the ticks at 1 s and 2 s, hence 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, refreshes[0]);

        // Pausing must release the player and cancel the tick, so two more idle seconds add no
        // refresh.
        controller.pause();
        assertNull(adapter.getPlayerManager().getPlayer());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, refreshes[0]);
        // Stop and destroy after the release must leave the player null without failing.
        controller.stop().destroy();
        assertNull(adapter.getPlayerManager().getPlayer());
    }

    @Test
    public void managerPlaysFromStartToStopAndPausesOnPause() {
        MainActivity activity = controller.create().get();
        // A second manager on the same lifecycle, independent of the adapter's; it builds nothing
        // until start.
        VideoPlayerManager manager = new VideoPlayerManager(activity, activity.getLifecycle());
        assertNull(manager.getPlayer());
        controller.start();
        assertTrue(manager.getPlayer().getPlayWhenReady());
        // Pause only pauses: the player survives with playWhenReady false, and stop releases it.
        controller.resume().pause();
        assertFalse(manager.getPlayer().getPlayWhenReady());
        controller.stop();
        assertNull(manager.getPlayer());
        controller.destroy();
    }
}
