package com.tortemex.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.tortemex.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * "Starts the program" under Robolectric: starts the stand-in server on the app's api_base_url,
 * resolves the launcher Activity from the manifest (or takes -Dactivity=CLASS, or hosts the Fragment
 * of -Dfragment=CLASS in a plain Activity), starts it (and the screen it hands on to as it finishes), prints
 * its view tree and saves a PNG of its decor view.
 * Run: mvn test -Dtest=AppLauncher   (not picked up by a plain "mvn test": the name has no Test suffix)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    /**
     * Runs the launch test through JUnitCore, so the Robolectric runner sets up the app rather
     * than a bare JVM.
     */
    public static void main(String[] args) {
        JUnitCore.main(AppLauncher.class.getName());
    }

    @Test
    public void launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        StandInServer server = StandInServer.start(app.getString(R.string.api_base_url));
        // The audio harness is given the same server and the same base URL that the app uses.
        com.tortemex.audiobooklib.audio.AudioHarness.start(server, app.getString(R.string.api_base_url));
        try {
            start(app);
        } finally {
            server.stop();
        }
    }

    private void start(android.app.Application app) throws Exception {
        PackageManager pm = app.getPackageManager();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = pm.queryIntentActivities(main, 0);
        System.out.println("launcher activities: " + found.size());
        Intent launch = pm.getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launch intent: " + launch);
        // -Dactivity=CLASS starts another Activity instead of the launcher one;
        // -Dfragment=CLASS hosts that (support) Fragment in a plain Activity of the harness
        String fragment = System.getProperty("fragment");
        // A fragment name takes priority over -Dactivity: with both set, the harness Activity is
        // started and the activity property is ignored.
        String cls = fragment != null ? FragmentHost.class.getName() : System.getProperty("activity");
        if (cls == null && launch == null) throw new IllegalStateException("no launcher Activity yet: name one with -Dactivity=CLASS");
        if (cls == null) cls = launch.getComponent().getClassName();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(cls);
        // A new explicit intent replaces the launch intent when there is none or when it names
        // another class. For example, -Dactivity=X on an app whose launcher is Y starts X with no
        // launcher category.
        if (launch == null || !cls.equals(launch.getComponent().getClassName())) launch = new Intent(app, activityClass);
        if (fragment != null) launch.putExtra("fragment", fragment);
        // -Dextra=KEY=VALUE passes one string extra, e.g. the album page's intent_key_book_id
        String extra = System.getProperty("extra");
        // The key and value are split at the first '=', so KEY=a=b gives the value "a=b". A
        // property with no '=' makes substring(0, -1) throw.
        if (extra != null) launch.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        // the stand-in server answers on other threads: let the replies arrive and be shown; a screen
        // that finishes by starting another (the launcher's splash: home) hands on to that one
        for (int hop = 0; hop < 3; hop++) {
            for (int i = 0; i < 40; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Following stops when the screen stays open, when it started nothing, or when it
            // started an intent without an explicit component. So at most three hand-offs are
            // followed.
            if (!activity.isFinishing() || next == null || next.getComponent() == null) break;
            System.out.println("started " + next);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextClass = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activityClass = nextClass;
            activity = Robolectric.buildActivity(activityClass, next).setup().get();
        }

        View decor = activity.getWindow().getDecorView();
        dump(decor, "");

        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        // A fragment run is named after the fragment's simple name, so a.b.ShelfFragment gives
        // ShelfFragment.png.
        String name = fragment != null ? fragment.substring(fragment.lastIndexOf('.') + 1) : activityClass.getSimpleName();
        File png = new File(dir, name + ".png");
        // The bitmap takes the decor view's laid-out size, so it covers the whole window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pixel at (10,10) is printed as hex ARGB, e.g. ffffffff for opaque white, as a quick
        // sign of whether anything was drawn.
        System.out.println("screenshot " + png.getAbsolutePath() + " " + decor.getWidth() + "x" + decor.getHeight()
                + " pixel(10,10)=" + Integer.toHexString(bitmap.getPixel(10, 10)));
    }

    /**
     * Hosts the Fragment named by the "fragment" extra (with empty arguments), as the home screen will
     * host the tabs: a page of the app's own kind, which the requests take as their lifecycle.
     */
    public static class FragmentHost extends com.tortemex.mvp.MvpAppCompatActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new android.widget.FrameLayout(this));
            // The fragment is built from its class name with an empty Bundle, so a page that reads
            // its arguments finds none.
            android.support.v4.app.Fragment f = android.support.v4.app.Fragment.instantiate(this,
                    getIntent().getStringExtra("fragment"), new android.os.Bundle());
            // commitNow adds the fragment synchronously, so its views exist before setup()
            // returns. The fragment goes into the window's content frame next to the empty
            // FrameLayout.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        }

        @Override
        protected com.tortemex.mvp.BasePresenter[] createPresenters() {
            return null;
        }
    }

    /**
     * Prints one line per view, depth first, indented two spaces per level: the class, the id
     * name, the laid-out size and, for a TextView, its text in quotes.
     */
    private static void dump(View v, String indent) {
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        String id = v.getId() > 0 ? " #" + safeName(v) : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + " " + v.getWidth() + "x" + v.getHeight() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private static String safeName(View v) {
        // An id with no resource entry, such as one generated at run time, throws on lookup and is
        // printed as hex instead.
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return Integer.toHexString(v.getId()); }
    }
}
