/*
 * Robolectric tests of the story editor, opened the way Navigator.openStory starts it, with an
 * action, a book id and a chapter id. Each test logs reader in on a local server, through which
 * stories load, save and publish. The tests wait on these asynchronous results through the list's
 * item count, toasts and started screens. open is package-visible so that MetaActivityTest can
 * reopen the editor to check a publish.
 */
package com.talnoria.tapRead.view;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnoria.tapRead.R;
import com.talnoria.tapRead.helper.Navigator;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.view.story.FYActorBar;
import com.talnoria.tapRead.view.story.FYStoryRecycleView;
import com.tortemex.android.AppLauncher;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.view.loginRegister.LoginActivity;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.fread.usercenter.view.UserFragment;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoryActivityTest {

    private StandInServer server;
    /**
     * Each test reassigns this as it opens new editors, and the After method destroys only the
     * last one.
     */
    private ActivityController<StoryActivity> controller;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(ApiConfig.getBaseUrl());
        SessionManager.saveSid(server.login("reader"));
    }

    @After
    public void stopServer() {
        if (controller != null) controller.destroy();
        if (server != null) server.stop();
    }

    /** The editor as Navigator.openStory starts it. */
    static ActivityController<StoryActivity> open(String action, String bid, String cid) {
        // The editor is built from the intent that openStory started, so its extras match what the
        // app passes. The caller owns the returned controller and must destroy it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.openStory(from, action, bid, cid);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(StoryActivity.class, intent).setup();
    }

    static FYStoryRecycleView list(StoryActivity activity) {
        return activity.findViewById(R.id.story_list);
    }

    private static String textAt(StoryActivity activity, int position) {
        // Reads the entry's text straight from the adapter, so no layout pass is needed.
        return list(activity).getAdapter().getItems().get(position).getStoryBean().getText();
    }

    /** Types text in the input bar and sends it. */
    static void say(StoryActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.story_edit_input)).setText(text);
        // Input of only spaces adds no entry, as the second test checks.
        activity.findViewById(R.id.story_edit_send).performClick();
    }

    @Test
    public void aSavedStoryLoadsGetsALineAndIsSavedBeforeThePublishScreenReplacesItAndTheMeRowReopensIt() throws Exception {
        // With the action loadsotry, book 1 chapter 1 loads from the server with three entries,
        // the title and three actors.
        controller = open("loadsotry", "1", "1");
        StoryActivity activity = controller.get();
        await(() -> list(activity).getAdapter().getItemCount() == 3);
        assertEquals("雨夜来客", ((TextView) activity.findViewById(R.id.story_title)).getText().toString());
        assertEquals(3, ((FYActorBar) activity.findViewById(R.id.story_actor)).getActorBeans().size());

        say(activity, "林家没有人。");
        // The sent line is appended as the fourth entry, at position 3.
        assertEquals("林家没有人。", textAt(activity, 3));
        // Create saves the story, then starts the publish screen with the same ids and the loaded
        // chapter as old, and finishes the editor.
        activity.findViewById(R.id.story_create).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent meta = shadowOf(activity).getNextStartedActivity();
        assertEquals(MetaActivity.class.getName(), meta.getComponent().getClassName());
        assertEquals("1", meta.getStringExtra("bid"));
        assertEquals("1", meta.getStringExtra("cid"));
        assertEquals("雨夜来客", ((FYChaptersBean) meta.getSerializableExtra("old")).getBookname());
        assertTrue(activity.isFinishing());

        controller.destroy();
        // FragmentHost shows the fragment class named in the extra, here the user page.
        ActivityController<AppLauncher.FragmentHost> me = Robolectric.buildActivity(AppLauncher.FragmentHost.class,
                new Intent().putExtra("fragment", UserFragment.class.getName())).setup();
        me.get().findViewById(R.id.user_story_row).performClick();
        // The story row starts the editor; four entries prove that the line added above was saved
        // before publishing.
        controller = Robolectric.buildActivity(StoryActivity.class, shadowOf(me.get()).getNextStartedActivity()).setup();
        // The user page is torn down by hand because the After method destroys only controller.
        me.pause().stop().destroy();
        await(() -> list(controller.get()).getAdapter().getItemCount() == 4);
    }

    @Test
    public void anEmptyStoryIsNotSavedAnUnknownOneIsNotFoundAndBackSavesAndClosesAndOnlyItsOwnerSavesIt() throws Exception {
        // No action and no ids gives a new, empty story.
        controller = open(null, null, null);
        StoryActivity activity = controller.get();
        activity.findViewById(R.id.story_create).performClick();
        // Creating an empty story is refused with a toast and starts nothing.
        await(() -> "故事内容为空".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        say(activity, "   ");
        assertEquals(0, list(activity).getAdapter().getItemCount());

        say(activity, "开始了。");
        // Back on a non-empty new story saves it and then finishes. The saved story reopens as
        // book 2, chapter 1 with its single entry.
        activity.onBackPressed();
        await(activity::isFinishing);
        controller.destroy();
        controller = open("loadsotry", "2", "1");
        await(() -> list(controller.get()).getAdapter().getItemCount() == 1);
        controller.destroy();

        // Book 9 is unknown: the load fails with a toast and the list stays empty. Back then
        // finishes at once, without waiting, since nothing is saved.
        controller = open("loadsotry", "9", "1");
        await(() -> "故事不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(controller.get()).getAdapter().getItemCount());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.destroy();

        // Logged in as another user, the reader's story still loads, but saving it is refused.
        SessionManager.saveSid(server.login("other"));
        controller = open("loadsotry", "1", "1");
        await(() -> list(controller.get()).getAdapter().getItemCount() == 3);
        controller.get().findViewById(R.id.story_create).performClick();
        await(() -> "不是你的故事".equals(ShadowToast.getTextOfLatestToast()));
        controller.destroy();

        // With no session, create starts the login screen instead of saving.
        SessionManager.clearSid();
        controller = open("loadsotry", "1", "1");
        await(() -> list(controller.get()).getAdapter().getItemCount() == 3);
        controller.get().findViewById(R.id.story_create).performClick();
        await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the entry at position and the menu item id. */
    private static void menu(StoryActivity activity, int position, int id) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // lets the list lay out its rows
        // Position is an adapter position; the row must already be laid out for its view holder to
        // be found.
        View row = list(activity).findViewHolderForAdapterPosition(position).itemView;
        // The row's second child is a column, and that column's second child is the entry content
        // that opens the menu.
        View content = ((android.view.ViewGroup) ((android.view.ViewGroup) row).getChildAt(1)).getChildAt(1);
        content.performClick();
        // The entry menu is taken as the latest popup shown in the app.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
    }

    @Test
    public void theEntryMenuDeletesAndEditsALineAndTheActorDialogAddsActorsUpToEight() throws Exception {
        controller = open("loadsotry", "1", "1");
        StoryActivity activity = controller.get();
        await(() -> list(activity).getAdapter().getItemCount() == 3);

        // Delete asks for confirmation. The negative button keeps all three entries; the positive
        // button removes entry 1, and the former entry 2 moves up.
        menu(activity, 1, R.id.story_menu_delete);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.melrevia.common.R.id.dialog_negative).performClick();
        assertEquals(3, list(activity).getAdapter().getItemCount());
        menu(activity, 1, R.id.story_menu_delete);
        ShadowDialog.getLatestDialog().findViewById(com.melrevia.common.R.id.dialog_positive).performClick();
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("你找谁？", textAt(activity, 1));

        // For a text line the edit dialog hides the image picker and refuses empty input with a
        // toast. Valid text replaces entry 1 in place without changing the count.
        menu(activity, 1, R.id.story_menu_edit);
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, edit.findViewById(R.id.actor_select_image).getVisibility());
        edit.findViewById(R.id.actor_select_confirm).performClick();
        assertEquals("请输入对话内容", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.actor_select_input)).setText("谁在外面？");
        edit.findViewById(R.id.actor_select_confirm).performClick();
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals("谁在外面？", textAt(activity, 1));

        // Add on entry 0 inserts the new line directly after it, at position 1.
        menu(activity, 0, R.id.story_menu_add);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.actor_select_input)).setText("雨更大了。");
        add.findViewById(R.id.actor_select_confirm).performClick();
        assertEquals("雨更大了。", textAt(activity, 1));

        // The bar starts with the story's three actors, so the loop adds the fourth through the
        // eighth. Its first round also checks that an unnamed actor is refused and the dialog
        // stays open.
        FYActorBar bar = activity.findViewById(R.id.story_actor);
        for (int i = 4; i <= 8; i++) {
            bar.findViewById(R.id.actor_add).performClick();
            Dialog actor = ShadowDialog.getLatestDialog();
            if (i == 4) {
                actor.findViewById(R.id.actor_confirm).performClick();
                assertEquals("请填写角色名字", ShadowToast.getTextOfLatestToast());
                assertTrue(actor.isShowing());
            }
            ((EditText) actor.findViewById(R.id.actor_name)).setText("角色" + i);
            actor.findViewById(R.id.actor_confirm).performClick();
            assertFalse(actor.isShowing());
            assertEquals(i, bar.getActorBeans().size());
        }
        // With eight actors the add button is hidden, so a ninth cannot be added.
        assertEquals(View.GONE, bar.findViewById(R.id.actor_add).getVisibility());
    }
}
