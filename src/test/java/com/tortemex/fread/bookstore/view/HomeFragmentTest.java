/*
 * Hosts HomeFragment and FreeFragment in HomeTabFragmentTest.Host against StandInServer and checks
 * the channel tabs they build. The first test reads the tab titles from the indicator and waits
 * for the first channel's rows. It then switches to the fifth tab and checks that its WebView
 * loaded a page under ApiConfig.getBaseUrl(). The second test shows the fragment once with the
 * server up and again with it stopped, and expects the same six tabs, so titles from the first run
 * must have been kept.
 */
package com.tortemex.fread.bookstore.view;

import static com.tortemex.fread.bookstore.view.storetabs.HomeTabFragmentTest.texts;
import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.view.storecontrol.PbNewWebViewLay;
import com.tortemex.fread.bookstore.view.storetabs.HomeTabFragmentTest.Host;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h8000dp")
public class HomeFragmentTest {

    private StandInServer server;
    /**
     * Destroyed in stop(); the second test also destroys and replaces it partway through.
     */
    private ActivityController<Host> host;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
    }

    @After
    public void stop() {
        if (host != null) host.destroy();
        if (server != null) server.stop();
    }

    /**
     * Looked up from the fragment's current view on every call, so a polling check sees the
     * adapter as soon as it is set.
     */
    private static ViewPager pager(Fragment fragment) {
        return (ViewPager) fragment.getView().findViewById(R.id.id_viewPager);
    }

    @Test
    public void theStoreTabShowsTheServersChannelsAndAWebChannelLoadsFromTheServer() throws Exception {
        HomeFragment fragment = new HomeFragment();
        host = Host.show(fragment);
        // The pager's adapter stays null until the channel list has arrived, so the tab titles can
        // only be read after this.
        await(() -> pager(fragment).getAdapter() != null);
        assertEquals(Arrays.asList("精选", "男生", "女生", "免费", "活动", "听书"),
                texts(fragment.getView().findViewById(R.id.id_indicator)));
        // the first channel's rows
        await(() -> {
            // The first page may not exist yet while polling, hence the null check before its
            // adapter is read.
            RecyclerView list = (RecyclerView) pager(fragment).findViewById(R.id.store_recycler_view);
            return list != null && list.getAdapter().getItemCount() > 0;
        });

        // "活动" is a web channel: its page comes from the server's origin
        pager(fragment).setCurrentItem(4);
        // Idling the main looper lets the pager create the fifth page's fragment before the child
        // fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ChannelFragment channel = null;
        // The loop keeps the last ChannelFragment among the child fragments, and that one is taken
        // as the page just selected.
        for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
            if (page instanceof ChannelFragment) channel = (ChannelFragment) page;
        }
        // The cast requires the chosen page's root view to be a PbNewWebViewLay, which is how a
        // web channel is shown.
        WebView web = ((PbNewWebViewLay) channel.getView()).getWebView();
        assertEquals(ApiConfig.getBaseUrl() + "/fw/store/activity5.shtml", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withoutTheServerTheCachedChannelTitlesAreShown() throws Exception {
        HomeFragment first = new HomeFragment();
        host = Host.show(first);
        await(() -> pager(first).getAdapter() != null);
        // The first host is destroyed before the second fragment is shown, so only one
        // HomeFragment is active when the server is gone.
        host.destroy();

        server.stop();
        // Set to null so stop() does not stop the server a second time.
        server = null;
        HomeFragment again = new HomeFragment();
        host = Host.show(again);
        await(() -> pager(again).getAdapter() != null);
        // Six pages with no server to ask means the titles came from what the first run stored.
        assertEquals(6, pager(again).getAdapter().getCount());
        assertTrue(texts(again.getView().findViewById(R.id.id_indicator)).contains("听书"));
    }

    @Test
    public void theFreeTabShowsTheFreeChannel() throws Exception {
        FreeFragment fragment = new FreeFragment();
        Bundle args = new Bundle();
        // The fragment receives "intent_boolean_lazyLoad" as true before it is shown; the test
        // then expects its list to fill once hosted.
        args.putBoolean("intent_boolean_lazyLoad", true);
        fragment.setArguments(args);
        host = Host.show(fragment);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.store_recycler_view);
        await(() -> list.getAdapter().getItemCount() > 0);
        // Idling after the count turns positive lets the rows bind, so texts(list) can find their
        // text.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(list).contains("限时免费"));
        assertTrue(texts(list).contains("Night Shift Heroes"));
    }
}
