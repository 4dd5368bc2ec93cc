package com.torvavan.polytechnicpathshala;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: runs the backend stand-in (stubs/backend.py) on a free port of 127.0.0.1 and points
 * the app at it through the "backend" system property, unless that is already set; waits for
 * Volley's replies on the main looper; finds and taps views by their text.
 */
public final class Backend {

    private static String address = System.getProperty("backend");

    private Backend() {
    }

    public static synchronized void start() throws Exception {
        if (address == null) {
            address = launch("stubs/backend_data.json");
        }
        System.setProperty("backend", address);
    }

    /** Starts a backend stand-in over the given data file and returns its address. */
    public static String launch(String dataFile) throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Process process = new ProcessBuilder("python3", "stubs/backend.py", String.valueOf(port), dataFile)
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        return "http://127.0.0.1:" + port;
    }

    /** An address of 127.0.0.1 where nothing listens. */
    public static String unreachable() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** Runs the steps with the app pointed at the given address, then points it back. */
    public static void at(String backend, Steps steps) throws Exception {
        String before = System.getProperty("backend");
        System.setProperty("backend", backend);
        try {
            steps.run();
        } finally {
            System.setProperty("backend", before);
        }
    }

    public interface Steps {
        void run() throws Exception;
    }

    /** Waits for the toast that tells of a failed request, checks that the loading dialog is gone, then clears the toasts. */
    public static void failureShown() throws InterruptedException {
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ShadowToast.reset();
    }

    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** The texts of the TextViews (buttons included) under root that are shown, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }

    /** Waits until a shown view under root has this text, then taps it (or the clickable view holding it). */
    public static void tap(View root, String text) throws InterruptedException {
        waitUntil(() -> texts(root).contains(text));
        View view = find(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(text + " is disabled", view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
