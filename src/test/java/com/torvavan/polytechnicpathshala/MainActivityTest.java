/*
 * Checks MainActivity's start-up, its three bottom tabs and the web pages its toolbar menu opens,
 * under Robolectric with native graphics on a fixed 360x640dp screen. Course lists come from the
 * server that Backend.start launches. The first test also draws the whole window into
 * target/main-activity.png. The second test detaches and reattaches the shown tab fragment to see
 * that a rebuilt view does not list a course twice. The third follows each menu item's started
 * intent into WebViewer.
 */
package com.torvavan.polytechnicpathshala;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J1 (start, tabs, courses, also when a tab's view is recreated) and J15 (web pages from the options menu). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Sets the "backend" property before any activity is built, so the tabs' first course
        // requests reach the server.
        Backend.start();
    }

    @Test
    public void startsOnTheQuizTabWithTheServersCourses() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();

        Menu tabs = ((BottomNavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertEquals("Quiz", tabs.getItem(0).getTitle().toString());
        assertEquals("PDF", tabs.getItem(1).getTitle().toString());
        assertEquals("Account", tabs.getItem(2).getTitle().toString());
        // Courses arrive asynchronously. Waiting for one of them means the containsAll check runs
        // on a filled list.
        Backend.waitUntil(() -> Backend.texts(screen).contains("Electrical Engineering"));
        assertTrue(Backend.texts(screen).containsAll(Arrays.asList("All Courses", "Computer Engineering", "Civil Engineering")));

        // Leaving the Quiz tab and coming back rebuilds its view. A frequency of exactly one shows
        // the list was not appended a second time.
        Backend.tap(screen, "Account");
        Backend.tap(screen, "Quiz");
        Backend.waitUntil(() -> Backend.texts(screen).contains("Electrical Engineering"));
        assertEquals(1, Collections.frequency(Backend.texts(screen), "Computer Engineering"));

        // Native graphics mode makes the canvas draw real pixels. The window has a size because
        // setup laid it out at the configured qualifiers. FileOutputStream fails if the target
        // directory does not exist.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-activity.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void recreatedTabViewsListEachCourseOnce() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Checks both course-listing tabs in turn, first PDF and then Quiz.
        for (String tab : Arrays.asList("PDF", "Quiz")) {
            Backend.tap(activity.getWindow().getDecorView(), tab);
            Backend.waitUntil(() -> courses(activity).getAdapter() != null);
            Fragment shown = fragments.findFragmentById(R.id.nav_host_fragment);
            // commitNow runs the detach and attach at once, so the view is rebuilt before the
            // following wait begins.
            fragments.beginTransaction().detach(shown).commitNow();
            fragments.beginTransaction().attach(shown).commitNow();
            Backend.waitUntil(() -> courses(activity).getAdapter() != null);
            // Three is the server's course count. A rebuilt view that added the list again would
            // give more.
            assertEquals(3, courses(activity).getAdapter().getItemCount());
        }
    }

    /**
     * Reads whichever tab's course list is currently shown, since the lookup is by the same id on
     * each tab.
     */
    private static RecyclerView courses(MainActivity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void menuItemsOpenTheirPagesAndUpCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row holds a menu item's title and the URL its page should load.
        String[][] pages = {
                {"Privacy Policy", "https://backend.example/Apps/poly_path/poly_path/privacy_policy.html"},
                {"About Us", "https://backend.example/Apps/poly_path/poly_path/aboutUs.html"}};
        for (String[] page : pages) {
            // The menu item is handed to onOptionsItemSelected directly instead of clicking the
            // toolbar. A true result means the activity handled it.
            assertTrue(activity.onOptionsItemSelected(menuItem(activity, page[0])));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // WebViewer is built from the intent that MainActivity started, so its title and URL
            // can only come from that intent's extras or data.
            WebViewer viewer = Robolectric.buildActivity(WebViewer.class, intent).setup().get();

            assertEquals(page[0], viewer.getSupportActionBar().getTitle().toString());
            assertEquals(page[1], shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadedUrl());
            // Clicking the home (Up) item must finish the viewer.
            shadowOf(viewer).clickMenuItem(android.R.id.home);
            assertTrue(viewer.isFinishing());
        }
    }

    private static MenuItem menuItem(MainActivity activity, String title) {
        // Idles the main looper first, so pending main-looper work such as menu setup has run
        // before the toolbar's menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                return menu.getItem(i);
            }
        }
        // Reached when no toolbar item has exactly this title, and it fails the test with that
        // title named.
        throw new AssertionError("no menu item " + title);
    }
}
