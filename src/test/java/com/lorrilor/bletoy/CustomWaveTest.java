/*
 * Drives the custom wave flow on a real BtToyActivity: drawing on the CustomWaveView, saving
 * through the name dialog, deleting saved waves, and saving points handed back to the toy screen.
 * Waves are files in the app's files directory named by Utils.toWaveName. The pager shows the four
 * built-in waves plus one page per saved file, so most steps write or remove a file and then wait
 * until the pager's count catches up. Helpers tap bottom-bar tabs, send raw touch events, fill in
 * the latest dialog and read the wave_info label.
 */
package com.lorrilor.bletoy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrilor.bletoy.fragment.ToyFragment;
import com.lorrilor.bletoy.view.CustomWaveView;
import com.lorrilor.bletoy.view.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CustomWaveTest {
    BtToyActivity activity;
    ViewPager pager;

    @Before
    public void setUp() throws Exception {
        ToyTest.freshProcess();
    }

    void start() throws Exception {
        activity = Robolectric.buildActivity(BtToyActivity.class).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // The four pages are the built-in waves, and the tests count up from there.
        waitUntil(() -> pager.getAdapter().getCount() == 4);
    }

    // the wave folder is watched on a thread of its own, and loaded on another
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Polls up to 500 times at 10 ms, about five seconds, and idles the main looper each round
        // so posted results land. The final assertion fails the test if the condition never came
        // true.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    void tapTab(int index) {
        ((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only the action and the coordinates are
        // used here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    // types the name into the latest name dialog and taps OK
    static AlertDialog saveAs(String name) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    File waveFile(String name) {
        return new File(activity.getFilesDir(), Utils.toWaveName(name));
    }

    String info() {
        return ((TextView) activity.findViewById(R.id.wave_info)).getText().toString();
    }

    @Test
    public void drawnWaveIsSavedAndShownAsTheLastWave() throws Exception {
        start();
        tapTab(4);
        // Tab 4 is the drawing tab, which shows the title bar buttons; a successful save hides
        // them again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.common_title_bar_btns).getVisibility());
        CustomWaveView drawing = (CustomWaveView) activity.findViewById(R.id.custom_wave);
        float w = drawing.getWidth();
        // the grid's cells are squares of the grid size
        List<Float> columns = new ArrayList<>(), rows = new ArrayList<>();
        // The anonymous Canvas records each grid line instead of drawing it: vertical lines go
        // into columns and all the others into rows.
        drawing.draw(new Canvas(Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                if (startX == stopX) {
                    columns.add(startX);
                } else {
                    rows.add(startY);
                }
            }
        });
        // The first two grid lines in each direction must lie at 0 and one cell, the default_timer
        // dimension, and no column line may reach the full width.
        float cell = activity.getResources().getDimensionPixelSize(R.dimen.default_timer);
        assertEquals(Arrays.asList(0f, cell), columns.subList(0, 2));
        assertEquals(Arrays.asList(0f, cell), rows.subList(0, 2));
        assertTrue(columns.get(columns.size() - 1) < w);
        // The stroke is a down, two moves and an up, the last move going past the right edge at w
        // * 2.
        touch(drawing, MotionEvent.ACTION_DOWN, w / 2, 10);
        touch(drawing, MotionEvent.ACTION_MOVE, w / 4, 200);
        touch(drawing, MotionEvent.ACTION_MOVE, w * 2, 400);
        touch(drawing, MotionEvent.ACTION_UP, w * 2, 400);
        assertEquals("150,75,300", drawing.getPoints());
        // A second stroke after one is finished is refused with the custom_wave_warning toast and
        // leaves the points unchanged.
        touch(drawing, MotionEvent.ACTION_DOWN, w / 2, 100);
        assertEquals(activity.getString(R.string.custom_wave_warning), ShadowToast.getTextOfLatestToast());
        assertEquals("150,75,300", drawing.getPoints());
        activity.findViewById(R.id.move).performClick();
        // The move button scrolls the drawing by half its height, read here through the private
        // scrollOffset field.
        assertEquals(drawing.getHeight() / 2, (float) ReflectionHelpers.getField(drawing, "scrollOffset"), 0);

        activity.findViewById(R.id.save).performClick();
        saveAs("Mine");
        // Saving writes the points to the file and grows the pager to five with the new wave
        // shown. Afterwards the drawing is cleared, the first tab is selected again and the title
        // bar buttons are hidden.
        waitUntil(() -> pager.getAdapter().getCount() == 5 && info().equals("wave_Mine"));
        assertEquals("150,75,300", new String(Files.readAllBytes(waveFile("Mine").toPath()), StandardCharsets.UTF_8));
        assertEquals(activity.getString(R.string.save_file_success), ShadowToast.getTextOfLatestToast());
        // Index 4 is the fifth page, the newly saved wave.
        assertEquals(4, pager.getCurrentItem());
        assertEquals("", drawing.getPoints());
        assertTrue(((ViewGroup) activity.findViewById(R.id.bottom_bar)).getChildAt(0).isSelected());
        assertEquals(View.GONE, activity.findViewById(R.id.common_title_bar_btns).getVisibility());
    }

    @Test
    public void reloadedWavesTakeThePlaceOfTheOldPages() throws Exception {
        start();
        View shown = pager.getChildAt(0);
        // the app writes its language file beside the waves, and the list is loaded again
        ((BttoyApp) activity.getApplication()).saveLocale(Locale.ENGLISH);
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i) == shown) {
                    return false;
                }
            }
            return pager.getChildCount() > 0;
        });
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void usedEmptyOrNoNameAndNothingDrawnSaveNothing() throws Exception {
        start();
        Files.write(waveFile("Mine").toPath(), "1,2".getBytes());
        // A file written straight into the folder is picked up and becomes a fifth page.
        waitUntil(() -> pager.getAdapter().getCount() == 5);
        tapTab(4);
        ShadowAlertDialog.reset();
        activity.findViewById(R.id.save).performClick();
        // With nothing drawn, save opens no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        CustomWaveView drawing = (CustomWaveView) activity.findViewById(R.id.custom_wave);
        // A single touch leaves the one point read back as "0" at the end.
        touch(drawing, MotionEvent.ACTION_DOWN, 0, 10);
        activity.findViewById(R.id.save).performClick();
        AlertDialog first = saveAs("Mine");
        // Reusing an existing name shows the exists warning, keeps the old file's contents and
        // opens a fresh dialog to try again.
        assertEquals(activity.getString(R.string.save_file_exist_warning), ShadowToast.getTextOfLatestToast());
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != first && again.isShowing());
        assertEquals("1,2", new String(Files.readAllBytes(waveFile("Mine").toPath())));

        saveAs("");
        // The sleep gives a background write time to happen before the check; an empty name must
        // still leave one wave file and keep the drawing.
        Thread.sleep(100);
        // The filter counts only wave files, because other files such as the language file live in
        // the same folder.
        assertEquals(1, activity.getFilesDir().list((dir, name) -> name.startsWith("wave_")).length);
        assertEquals("0", drawing.getPoints());
    }

    @Test
    public void savedWaveCanBeDeletedButBuiltInOnesCannot() throws Exception {
        start();
        Files.write(waveFile("Mine").toPath(), "1,2,3".getBytes());
        waitUntil(() -> pager.getAdapter().getCount() == 5);
        ToyFragment waves = (ToyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_wave);
        // a new wave is shown at once, as the last page
        assertEquals("wave_Mine", info());

        // Page 0 is built in, so choosing the first item of the long-click dialog is refused with
        // the wave_delete_warning toast.
        pager.setCurrentItem(0);
        waves.getToyView().performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wave_delete_warning), ShadowToast.getTextOfLatestToast());

        // Page 4 is the saved wave: deleting it removes the file, and the pager drops back to
        // four.
        pager.setCurrentItem(4);
        waves.getToyView().performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> pager.getAdapter().getCount() == 4);
        assertFalse(waveFile("Mine").exists());
        assertEquals(activity.getString(R.string.wave_delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pointsReturnedToTheToyScreenAreSavedUnderANewName() throws Exception {
        start();
        Files.write(waveFile("Old").toPath(), "5".getBytes());
        // Request code 1001 with a save_points extra makes the toy screen ask for a name, so the
        // saveAs calls below answer that dialog.
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("save_points", "10,20,30"));
        saveAs("Old");
        assertEquals(activity.getString(R.string.save_file_exist_warning), ShadowToast.getTextOfLatestToast());
        // The taken name was refused and the old file kept. The new name is saved in the
        // background, so the test waits for both the file and the success toast.
        saveAs("New");
        waitUntil(() -> waveFile("New").exists()
                && activity.getString(R.string.save_file_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("10,20,30", new String(Files.readAllBytes(waveFile("New").toPath())));
        assertEquals("5", new String(Files.readAllBytes(waveFile("Old").toPath())));
    }

    @Test
    public void waveFilesParseAsCommaSeparatedNumbers() {
        // Spaces around the numbers are allowed, and empty or null text gives null rather than an
        // empty array.
        assertArrayEquals(new float[]{0, 150.5f, 300}, Utils.parseFloats("0, 150.5,300"), 0);
        assertNull(Utils.parseFloats(""));
        assertNull(Utils.parseFloats(null));
    }
}
