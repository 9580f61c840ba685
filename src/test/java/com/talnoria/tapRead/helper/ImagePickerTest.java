/*
 * Robolectric tests of the story editor's picture flow. A tap opens a pick dialog whose item 0 is
 * the camera and item 1 the gallery, and the chosen screen's result is fed back through the shadow
 * activity. The picture then becomes either an image entry in the story, or a cropped picture
 * uploaded as an actor's avatar. Each test starts a local server at the API base URL with the user
 * reader logged in. The helpers choose and started skip the permission requests that Robolectric
 * records as started screens.
 */
package com.talnoria.tapRead.helper;

import static com.tortemex.fread.commonlib.external.BaseHttpTaskTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.melrevia.common.view.dialog.DefaultDialog;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.view.StoryActivity;
import com.talnoria.tapRead.view.StoryImagePreview;
import com.talnoria.tapRead.view.story.FYActorBar;
import com.talnoria.tapRead.view.story.FYStoryRecycleView;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.framework.utils.SessionManager;
import com.tortemex.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

    /**
     * Granted before any flow that needs storage; the camera test grants them only after it has
     * checked the first permission request.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private StandInServer server;
    /**
     * Kept so the After method can destroy the activity a test opened; it stays null if open was
     * never called.
     */
    private ActivityController<StoryActivity> controller;

    @Before
    public void startServer() throws Exception {
        // FileProvider keeps the roots it first saw, and every test has directories of its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection opens it; it is a static field, hence get(null).
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        server = StandInServer.start(ApiConfig.getBaseUrl());
        // Saves the session id that the server returns for reader, so the editor's requests go out
        // logged in.
        SessionManager.saveSid(server.login("reader"));
    }

    @After
    public void stopServer() {
        if (controller != null) controller.destroy();
        if (server != null) server.stop();
    }

    private StoryActivity open() {
        // setup() runs the activity through create, start, resume and visible, so its views exist
        // before the test taps them.
        controller = Robolectric.buildActivity(StoryActivity.class).setup();
        return controller.get();
    }

    /** Chooses the camera (0) or the gallery (1) in the pick dialog; returns what was started. */
    private static Intent choose(Activity activity, int which) {
        // The pick dialog is read as the latest dialog shown, so it must have been opened just
        // before this call.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position and id are both which, so 0 selects the camera item and 1 the gallery item.
        dialog.getListView().performItemClick(null, which, which);
        // Idling runs what the choice posted, such as a permission request or the start of the
        // picker, before the started screens are read.
        shadowOf(Looper.getMainLooper()).idle();
        return started(activity);
    }

    /** The next screen started, past the permission requests. */
    private static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric records a permission request as a started activity with this action.
        // Skipping them returns the first real screen, or null when only requests were made.
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    private static File picture() throws Exception {
        // System.nanoTime in the name gives each picture its own file, even within a single test.
        File file = new File(android.os.Environment.getExternalStorageDirectory(), "photo" + System.nanoTime() + ".jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static List<FYInditeBean> entries(StoryActivity activity) {
        // The entries come from the adapter behind the story list, in display order.
        return ((FYStoryRecycleView) activity.findViewById(R.id.story_list)).getAdapter().getItems();
    }

    @Test
    public void twoGalleryPicturesBecomeTwoImageEntriesInTheirOwnFilesAndOneIsPreviewed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        StoryActivity activity = open();
        // Round i expects i entries, with the last one an image entry whose address ends in i.jpg,
        // so round 1 gives 1.jpg and round 2 gives 2.jpg.
        for (int i = 1; i <= 2; i++) {
            activity.findViewById(R.id.story_edit_image).performClick();
            Intent pick = choose(activity, 1);
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // The gallery result is a file URI to a new picture, delivered as if the picker had
            // returned it.
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
            // i is copied to an effectively final local so the lambda can capture it.
            final int count = i;
            await(() -> entries(activity).size() == count);
            assertTrue(entries(activity).get(i - 1).isIcon());
            assertTrue(entries(activity).get(i - 1).getStoryBean().getImg().endsWith("/data/images/" + i + ".jpg"));
        }
        // Each pick is saved under the app's files in appdata/pic, one file per picture, so two
        // picks leave exactly two files.
        assertEquals(2, new File(activity.getFilesDir(), "appdata/pic").list().length);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lets the list lay out its new rows
        FYStoryRecycleView list = activity.findViewById(R.id.story_list);
        // Row 1 is the second picture's entry. Its second child is a column, and the child at
        // index 2 of that column is tapped to open the entry menu.
        ViewGroup column = (ViewGroup) ((ViewGroup) list.findViewHolderForAdapterPosition(1).itemView).getChildAt(1);
        column.getChildAt(2).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // For an image entry the menu shows its preview item, and tapping that item opens a
        // StoryImagePreview popup.
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.story_menu_preview).getVisibility());
        menu.getContentView().findViewById(R.id.story_menu_preview).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof StoryImagePreview);
    }

    @Test
    public void theCameraAsksForItsPermissionAndACroppedPhotoBecomesTheNewActorsAvatar() throws Exception {
        // No permission is granted yet, so the first camera choice must request permissions
        // instead of starting a screen.
        StoryActivity activity = open();
        ((FYActorBar) activity.findViewById(R.id.story_actor)).findViewById(R.id.actor_add).performClick();
        Dialog actorDialog = ShadowDialog.getLatestDialog();
        // The avatar button of the new-actor dialog opens the same pick dialog. actorDialog is
        // kept so the actor can be named and confirmed later.
        actorDialog.findViewById(R.id.actor_avatar).performClick();
        // Null means only permission requests were started.
        assertNull(choose(activity, 0));
        // The request is recorded asynchronously, so the test waits for it before checking its
        // request code.
        await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Granting alone does not resume the flow. The result callback is called by hand with the
        // same code 1000, and only after that is the camera started.
        activity.onRequestPermissionsResult(1000, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = started(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture output is a content URI from the app's FileProvider, which is why the setup
        // clears the provider's cached roots.
        assertEquals(activity.getPackageName() + ".fileprovider", output.getAuthority());

        // A null data intent, as a capture to EXTRA_OUTPUT returns, leads straight to a crop
        // request.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = started(activity);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop asks for an output width of 200, matching the 200 by 200 bitmaps returned
        // below.
        assertEquals(200, crop.getIntExtra("outputX", 0));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // A crop result with no data bitmap ends the flow with this toast and uploads nothing.
        assertEquals("没有取到图片", ShadowToast.getTextOfLatestToast());

        actorDialog.findViewById(R.id.actor_avatar).performClick();
        // The permissions are granted by now, so this camera choice starts the camera at once, and
        // its result leads to a second crop request.
        shadowOf(activity).receiveResult(choose(activity, 0), Activity.RESULT_OK, null);
        Intent again = started(activity);
        // This crop result carries its bitmap under the data extra; that bitmap is saved and
        // uploaded as the avatar.
        shadowOf(activity).receiveResult(again, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        // the upload's loading dialog closes once the avatar's address is in
        await(() -> ShadowDialog.getLatestDialog() instanceof DefaultDialog && !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) actorDialog.findViewById(R.id.actor_name)).setText("房东");
        // With a name and an uploaded avatar, confirming closes the dialog and adds the actor to
        // the bar.
        actorDialog.findViewById(R.id.actor_confirm).performClick();
        assertFalse(actorDialog.isShowing());
        List<FYActorBean> actors = ((FYActorBar) activity.findViewById(R.id.story_actor)).getActorBeans();
        // Index 2 shows that a fresh editor starts with two actors. The new avatar is the first
        // image the server stored, and it differs from the first actor's avatar.
        assertEquals("房东", actors.get(2).getName());
        assertTrue(actors.get(2).getAvatar().endsWith("/data/images/1.jpg"));
        assertNotEquals(actors.get(0).getAvatar(), actors.get(2).getAvatar());
    }

    @Test
    public void aGalleryPictureForTheAvatarIsCroppedThroughTheFileProviderAndAFailedSaveIsReported() throws Exception {
        // Storage is granted first, so the gallery choice starts the picker straight away with no
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        StoryActivity activity = open();
        ((FYActorBar) activity.findViewById(R.id.story_actor)).findViewById(R.id.actor_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actor_avatar).performClick();
        Intent pick = choose(activity, 1);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        Intent crop = started(activity);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The picked file URI is not cropped directly; the crop request's data is a content URI
        // from the app's FileProvider.
        assertEquals(activity.getPackageName() + ".fileprovider", crop.getData().getAuthority());

        // a file where the pictures' folder goes: the cropped picture cannot be written
        assertTrue(new File(activity.getFilesDir(), "appdata").createNewFile());
        // The crop result is a valid 200 by 200 bitmap, so the failure toast comes only from the
        // save.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        assertEquals("图片解析失败", ShadowToast.getTextOfLatestToast());
    }
}
