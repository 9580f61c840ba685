/*
 * Drives the store tab fragment against a local StandInServer under Robolectric. Each test hosts a
 * fragment through Host.show and waits on the RecyclerView adapter or the refresh layout. It then
 * checks view types and the text gathered by texts(). The @After step destroys whichever host is
 * current and stops the server, so a test that stops the server itself must set the field to null.
 * The third test depends on a cached list that a load leaves behind and that outlives the fragment
 * and its host.
 */
package com.tortemex.fread.bookstore.view.storetabs;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.TabTitleIBean;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.mvp.BasePresenter;
import com.tortemex.mvp.MvpAppCompatActivity;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen is 8000dp tall, so the RecyclerView lays out far more rows than a phone would. This
 * lets texts() find text in rows well down the list, such as the second page's books.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h8000dp")
public class HomeTabFragmentTest {

    /** A plain screen holding one store fragment, as Home holds its tabs; requests bind to its lifecycle. */
    public static class Host extends MvpAppCompatActivity {
        /**
         * The empty FrameLayout becomes the content. Fragments are added to android.R.id.content,
         * the window's content container, not to this layout.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }

        /**
         * The host has no presenter of its own.
         */
        @Override
        protected BasePresenter[] createPresenters() {
            return null;
        }

        /**
         * Builds the activity through its full start-up and commits the fragment with commitNow,
         * so its view exists when the call returns. It then idles the main looper so that work
         * posted during creation has run. Callers keep the returned controller to destroy it
         * later.
         */
        public static ActivityController<Host> show(Fragment fragment) {
            ActivityController<Host> host = Robolectric.buildActivity(Host.class).setup();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            return host;
        }
    }

    /** The texts on screen under view. */
    public static List<String> texts(View view) {
        // Walks the tree depth first, taking a view's own text before its children's, so a Button
        // counts too since it is a TextView. RecyclerView rows that were never laid out are not
        // children and are not seen.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private StandInServer server;
    private ActivityController<Host> host;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
    }

    /**
     * Either field may be null: the server after the third test stops it, and the host if a test
     * failed before showing one.
     */
    @After
    public void stop() {
        if (host != null) host.destroy();
        if (server != null) server.stop();
    }

    /**
     * Builds the tab descriptor that newInstance takes; only the id and the display name are set.
     */
    private static TabTitleIBean title(String id, String name) {
        TabTitleIBean title = new TabTitleIBean();
        title.setTitleID(id);
        title.setTitleName(name);
        return title;
    }

    private RecyclerView list(Fragment fragment) {
        return (RecyclerView) fragment.getView().findViewById(R.id.store_recycler_view);
    }

    /**
     * Rows are counted after the first load and after each load-more. The second load must grow
     * the list, and its first new row has view type 6. The third load must leave the count
     * unchanged.
     */
    @Test
    public void aChannelShowsItsRowsAndLoadMoreAppendsTheNextPage() throws Exception {
        HomeTabFragment fragment = HomeTabFragment.newInstance(title("1", "精选"));
        host = Host.show(fragment);
        RecyclerView.Adapter adapter = list(fragment).getAdapter();
        await(() -> adapter.getItemCount() > 0);
        // banner, marquee, categories, ... then "猜你喜欢" and the first 15 books of the feed
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(2, adapter.getItemViewType(1));
        assertEquals(3, adapter.getItemViewType(2));
        assertTrue(texts(list(fragment)).contains("主编力荐"));
        // Taken once the first page is in, this count is the index where page two's rows start.
        int firstPage = adapter.getItemCount();

        SmartRefreshLayout refresh = (SmartRefreshLayout) fragment.getView().findViewById(R.id.smartRefreshLayout);
        refresh.autoLoadMore();
        await(() -> !refresh.isLoading());
        // page 2: the rest of the feed's books, without a second "猜你喜欢"
        int secondPage = adapter.getItemCount();
        assertTrue(secondPage > firstPage);
        assertEquals(6, adapter.getItemViewType(firstPage));
        // The new rows must be laid out before texts() can see their views, hence the idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(list(fragment)).contains("Signal from Vega"));

        // past the feed's end: nothing more to load
        refresh.autoLoadMore();
        await(() -> !refresh.isLoading());
        // A load past the end adds no rows, and autoLoadMore then returns false, refusing to start
        // another.
        assertEquals(secondPage, adapter.getItemCount());
        assertFalse(refresh.autoLoadMore());
    }

    /**
     * The tab is marked not visible before it is attached. After 300 ms of wall time with the
     * looper idled, it must still show no rows. Setting the hint to true starts the load.
     */
    @Test
    public void theAudioTabLoadsOnlyOnceShownAndShowsTheAudioGrid() throws Exception {
        HomeTabFragment fragment = HomeTabFragment.newInstance(title("9", "听书"), true);
        // as Home's pager does for a tab that is not on screen
        fragment.setUserVisibleHint(false);
        host = Host.show(fragment);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list(fragment).getAdapter().getItemCount());

        fragment.setUserVisibleHint(true);
        RecyclerView.Adapter adapter = list(fragment).getAdapter();
        await(() -> adapter.getItemCount() > 0);
        // View type 13 at the third row sets this tab's list apart from the plain channel in the
        // first test.
        assertEquals(13, adapter.getItemViewType(2));
        assertTrue(texts(list(fragment)).contains("Bedtime Stars"));
    }

    /**
     * Three hosts run in turn. Channel 77 gets an error, channel 2 loads and so fills the cache,
     * then channel 2 opens again with no server running.
     */
    @Test
    public void whenTheServerFailsTheCachedListStaysOtherwiseTheErrorPaneShows() throws Exception {
        // a channel the server refuses, with nothing cached: the error pane
        HomeTabFragment unknown = HomeTabFragment.newInstance(title("77", "?"));
        host = Host.show(unknown);
        EmptyLayout pane = (EmptyLayout) unknown.getView().findViewById(R.id.empty_layout);
        await(() -> pane.getErrorRoot().getVisibility() == View.VISIBLE);
        // Destroyed here because the field is reassigned; only the last host is left for @After.
        host.destroy();

        HomeTabFragment first = HomeTabFragment.newInstance(title("2", "男生"));
        host = Host.show(first);
        await(() -> list(first).getAdapter().getItemCount() > 0);
        int rows = list(first).getAdapter().getItemCount();
        host.destroy();

        // the server is gone: the channel shows the list cached by the last load, and no error
        server.stop();
        server = null;
        HomeTabFragment again = HomeTabFragment.newInstance(title("2", "男生"));
        host = Host.show(again);
        // Checked right after show and before any wait: the cached rows are present as soon as the
        // view is.
        assertEquals(rows, list(again).getAdapter().getItemCount());
        // The half-second gives the failing request time to answer. The list must keep its rows
        // and the empty layout must stay GONE.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows, list(again).getAdapter().getItemCount());
        assertEquals(View.GONE, ((EmptyLayout) again.getView().findViewById(R.id.empty_layout)).getVisibility());
        assertTrue(texts(list(again)).contains("男生热读"));
    }
}
