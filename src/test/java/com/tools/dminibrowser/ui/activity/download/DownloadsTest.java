/*
 * Robolectric tests for the downloads screen, its per-category file browser, the delete prompt and
 * the image viewer. Before each test, fresh resets preferences and clears FileProvider's root
 * cache. It then writes five 2048-byte files, each with a later modification time than the one
 * before, into the cache folder the screen lists. The tests find rows by their name text and drive
 * each row's popup menu. They open the rename and delete prompts from the intents the screen
 * started and pass each prompt's result back by hand with receiveResult. Fragment 0 of the screen
 * holds the download list and fragment 1 the category grid.
 */
package com.tools.dminibrowser.ui.activity.download;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.just.library.AgentWebConfig;
import com.tools.dminibrowser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static com.tools.dminibrowser.ui.activity.ScreenTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    /**
     * The folder AgentWebConfig reports as the external cache path, recreated and filled before
     * each test; assertions check files in it directly.
     */
    private File dir;

    @Before
    public void fresh() throws Exception {
        freshPreferences();
        // FileProvider keeps the roots of the first test's folders in a static cache.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // The screen keeps this path in a static field, so it is cleared to stop a value from an
        // earlier test carrying over.
        DownloadFileActivity.externalCachePath = null;
        dir = new File(AgentWebConfig.getExternalCachePath(RuntimeEnvironment.getApplication()));
        dir.mkdirs();
        // The time is raised before each use, so app.apk gets 1_600_000_001_000 and photo.jpg
        // 1_600_000_002_000, up to notes.pdf at 1_600_000_005_000; the category test builds on
        // photo.jpg's time.
        long time = 1_600_000_000_000L;
        for (String name : new String[]{"app.apk", "photo.jpg", "song.mp3", "clip.mp4", "notes.pdf"}) {
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each file gets a nonzero size of 2048 zero bytes.
                out.write(new byte[2048]);
            }
            file.setLastModified(time += 1000);
        }
    }

    /** The menu's Downloads entry. */
    private static DownloadFileActivity openScreen() {
        return open(DownloadFileActivity.class, new Intent(RuntimeEnvironment.getApplication(), DownloadFileActivity.class));
    }

    private static RecyclerView list(android.support.v4.app.FragmentActivity activity, int page, int id) {
        // page indexes the fragments in the order the manager returns them, and id picks the
        // RecyclerView inside that fragment's view.
        return activity.getSupportFragmentManager().getFragments().get(page).getView().findViewById(id);
    }

    /** The row showing the file, looked up by its name. */
    private static View named(RecyclerView list, String name) {
        // The name must match the whole text, so "song" would not find "song.mp3"; if no row
        // matches, the thrown AssertionError fails the test and names the missing file.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (((TextView) row.findViewById(R.id.tv_download_name)).getText().toString().equals(name)) {
                return row;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private static void menu(RecyclerView list, String name, int item) {
        named(list, name).findViewById(R.id.tv_download_menu).performClick();
        // The menu button opens a popup; the latest popup Robolectric recorded is that one, and
        // item picks its rename, share or delete entry.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
    }

    private static String videos(RecyclerView grid) {
        // Row 2 of the grid counts videos: its size text ends with the count in parentheses, "(1)"
        // while clip.mp4 exists and "(0)" after it is deleted.
        return ((TextView) row(grid, 2).findViewById(R.id.tv_file_size)).getText().toString();
    }

    /** Runs the delete prompt the screen started, ticking "also delete the file" or not, and hands back its answer. */
    private static void answerDelete(android.app.Activity screen, boolean withFile) {
        // The prompt is only checked as an intent here; it runs as a separate activity built from
        // a copy of that intent.
        Intent asked = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeleteDialogActivity.class.getName(), asked.getComponent().getClassName());
        DeleteDialogActivity dialog = open(DeleteDialogActivity.class, new Intent(asked));
        if (withFile) {
            // iv_sel ticks removing the file from disk as well; when it is left unticked,
            // notes.pdf later stays on disk and only its row goes.
            dialog.findViewById(R.id.iv_sel).performClick();
        }
        dialog.findViewById(R.id.tv_delete).performClick();
        // The result code the prompt sets on delete is checked, then handed back unchanged with
        // the prompt's result intent.
        assertEquals(11001, shadowOf(dialog).getResultCode());
        shadowOf(screen).receiveResult(asked, 11001, shadowOf(dialog).getResultIntent());
        // Lets work posted while handling the result run before the caller asserts.
        idle();
    }

    /** The share chooser hands the file as a content URI that the target may read. */
    private static void assertSharedAsContent(android.app.Activity screen, String name) {
        // The started activity is a chooser; the real share intent rides in its EXTRA_INTENT
        // extra.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("/" + name));
        // Without the read grant, the receiving app could not open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void downloadListOpensRenamesSharesAndDeletes() throws Exception {
        DownloadFileActivity activity = openScreen();
        final RecyclerView list = list(activity, 0, R.id.rv_download);
        // The list fills asynchronously, so the test waits until all five files are shown.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 5));

        // Open by type: the picture in the viewer, the song in a player.
        named(list, "photo.jpg").performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowImgActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the file's absolute path in the "info" extra.
        assertEquals(new File(dir, "photo.jpg").getAbsolutePath(), viewer.getStringExtra("info"));
        named(list, "song.mp3").performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // The song goes to a generic VIEW intent whose MIME type is audio.
        assertTrue(play.getType().startsWith("audio/"));

        // Rename keeps the extension.
        menu(list, "song.mp3", R.id.tv_rename);
        Intent asked = shadowOf(activity).getNextStartedActivity();
        RenameActivity rename = open(RenameActivity.class, new Intent(asked));
        EditText name = rename.findViewById(R.id.et_rename);
        // The field is prefilled with the name without its extension, so typing "tune" yields
        // tune.mp3.
        assertEquals("song", name.getText().toString());
        name.setText("tune");
        rename.findViewById(R.id.tv_save).performClick();
        shadowOf(activity).receiveResult(asked, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertTrue(new File(dir, "tune.mp3").exists());
        assertFalse(new File(dir, "song.mp3").exists());
        // Throws if the renamed row is missing from the list.
        named(list, "tune.mp3");

        menu(list, "tune.mp3", R.id.tv_share);
        assertSharedAsContent(activity, "tune.mp3");

        // Delete one with its file, one leaving the file: both rows go, and the Files grid recounts.
        final RecyclerView grid = list(activity, 1, R.id.rv_file);
        // Seven category rows, with videos at "(1)" before clip.mp4 is deleted.
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 7 && videos(grid).endsWith("(1)")));
        menu(list, "clip.mp4", R.id.tv_delete);
        answerDelete(activity, true);
        assertFalse(new File(dir, "clip.mp4").exists());
        assertTrue(waitFor(() -> videos(grid).endsWith("(0)")));
        // A long press opens a different popup, whose delete entry is tv_his_delete.
        named(list, "notes.pdf").performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_his_delete).performClick();
        answerDelete(activity, false);
        assertTrue(new File(dir, "notes.pdf").exists());
        // Five rows minus clip.mp4 and the hidden notes.pdf leaves app.apk, photo.jpg and
        // tune.mp3, which is 3.
        assertEquals(3, list.getAdapter().getItemCount());

        // The hidden file stays out of the list when it is read again.
        DownloadFileActivity again = openScreen();
        final RecyclerView list2 = list(again, 0, R.id.rv_download);
        // notes.pdf is still on disk but the new screen still leaves it out.
        assertTrue(waitFor(() -> list2.getAdapter().getItemCount() == 3));

        // Delete all, with the files.
        again.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_delete_donload).performClick();
        answerDelete(again, true);
        assertEquals(0, list2.getAdapter().getItemCount());
        // With the file box ticked, the files go from disk as well as from the list.
        assertFalse(new File(dir, "app.apk").exists());
    }

    @Test
    public void filesByCategoryWithFreeSpace() throws Exception {
        // A sixth, empty picture file, making two pictures.
        new File(dir, "more.png").createNewFile();
        // a month after photo.jpg: further apart than an int of milliseconds holds
        new File(dir, "more.png").setLastModified(1_600_000_002_000L + 30L * 24 * 3600 * 1000);
        // A data volume of 1000 blocks with 250 free: the bar is three quarters full.
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1000, 250, 250);
        DownloadFileActivity activity = openScreen();
        // tv_history switches the screen to the Files page.
        activity.findViewById(R.id.tv_history).performClick();
        final RecyclerView grid = list(activity, 1, R.id.rv_file);
        assertTrue(waitFor(() -> grid.getAdapter().getItemCount() == 7));
        TextView space = activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.tv_space_size);
        assertTrue(space.getText().length() > 0);
        // Drawable levels run from 0 to 10000, and (1000 − 250) / 1000 × 10000 = 7500.
        assertEquals(7500, space.getBackground().getLevel());

        // Pictures: 2 files.
        View pictures = row(grid, 1);
        assertTrue(((TextView) pictures.findViewById(R.id.tv_file_size)).getText().toString().endsWith("(2)"));
        pictures.performClick();
        Intent look = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileLookActivity.class.getName(), look.getComponent().getClassName());
        // The category is passed on as FILE_TYPE 1, the same as the grid row that was tapped.
        assertEquals(1, look.getIntExtra("FILE_TYPE", -1));

        FileLookActivity files = open(FileLookActivity.class, look);
        final RecyclerView list = files.findViewById(R.id.rv_download);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2));
        // more.png, the newer file, is listed first. Thirty days is 2,592,000,000 ms, above
        // Integer.MAX_VALUE (2,147,483,647), so this order shows the time gap was compared without
        // overflow.
        assertEquals("more.png", ((TextView) row(list, 0).findViewById(R.id.tv_download_name)).getText().toString());
        named(list, "photo.jpg").performClick();
        assertEquals(ShowImgActivity.class.getName(), shadowOf(files).getNextStartedActivity().getComponent().getClassName());

        menu(list, "photo.jpg", R.id.tv_rename);
        Intent asked = shadowOf(files).getNextStartedActivity();
        RenameActivity rename = open(RenameActivity.class, new Intent(asked));
        ((EditText) rename.findViewById(R.id.et_rename)).setText("view");
        rename.findViewById(R.id.tv_save).performClick();
        shadowOf(files).receiveResult(asked, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        // Renaming from the category list renames on disk and keeps the .jpg extension.
        assertTrue(new File(dir, "view.jpg").exists());
        menu(list, "view.jpg", R.id.tv_share);
        assertSharedAsContent(files, "view.jpg");

        // Deleting recounts the grid; "Delete all" empties this category only.
        menu(list, "more.png", R.id.tv_delete);
        answerDelete(files, true);
        assertFalse(new File(dir, "more.png").exists());
        // Only view.jpg is left in the pictures list.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(waitFor(() -> ((TextView) row(grid, 1).findViewById(R.id.tv_file_size)).getText().toString().endsWith("(1)")));
        // This delete-all button belongs to the category list, not the downloads page.
        files.findViewById(R.id.tv_delete_donload).performClick();
        answerDelete(files, true);
        assertFalse(new File(dir, "view.jpg").exists());
        // app.apk, song.mp3, clip.mp4 and notes.pdf remain, so the other categories were
        // untouched.
        assertEquals(4, dir.list().length);
        assertTrue(waitFor(() -> ((TextView) row(grid, 1).findViewById(R.id.tv_file_size)).getText().toString().endsWith("(0)")));

        // An extension counts only when it is a whole entry of a list: .js is not .jsp, so "Others".
        new File(dir, "script.js").createNewFile();
        // The grid is told to recount through this broadcast action after a file is added outside
        // the screens.
        activity.sendBroadcast(new Intent("com.tools.dminibrowser.update_file_action"));
        // Row 6 counts script.js as "(1)", and row 3 still reads "(1)", so script.js was not added
        // to row 3.
        assertTrue(waitFor(() -> ((TextView) row(grid, 6).findViewById(R.id.tv_file_size)).getText().toString().endsWith("(1)")));
        assertTrue(((TextView) row(grid, 3).findViewById(R.id.tv_file_size)).getText().toString().endsWith("(1)"));
    }

    @Test
    public void deletePromptAnswersAfterBeingRecreated() {
        // The "all" value for DELETE asks for the delete-all form of the prompt.
        Intent asked = new Intent(RuntimeEnvironment.getApplication(), DeleteDialogActivity.class).putExtra("DELETE", "all");
        org.robolectric.android.controller.ActivityController<DeleteDialogActivity> dialog =
                org.robolectric.Robolectric.buildActivity(DeleteDialogActivity.class, asked).setup();
        // Recreating the prompt, as on a configuration change, before answering checks that it
        // still sets its result and the All_No_Source extra afterwards.
        dialog.recreate();
        idle();
        dialog.get().findViewById(R.id.tv_delete).performClick();
        assertEquals(11001, shadowOf(dialog.get()).getResultCode());
        assertTrue(shadowOf(dialog.get()).getResultIntent().hasExtra("All_No_Source"));
    }

    @Test
    public void imageViewerShowsThePictureAndClosesWithoutOne() {
        String path = new File(dir, "photo.jpg").getAbsolutePath();
        ShowImgActivity viewer = open(ShowImgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowImgActivity.class).putExtra("info", path));
        android.support.v4.view.ViewPager pager = viewer.findViewById(R.id.pager);
        // A single path gives the pager one page, and the viewer stays open.
        assertEquals(1, pager.getAdapter().getCount());
        assertFalse(viewer.isFinishing());

        ShowImgActivity empty = open(ShowImgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowImgActivity.class).putExtra("info", ""));
        // With an empty path, the viewer closes itself at once.
        assertTrue(empty.isFinishing());
    }
}
