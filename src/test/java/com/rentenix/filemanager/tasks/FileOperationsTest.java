package com.rentenix.filemanager.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.rentenix.filemanager.AppHost;
import com.rentenix.filemanager.activities.MainActivity;
import com.rentenix.filemanager.loader.AppSettings;
import com.rentenix.filemanager.services.PasteService;
import com.tools.apps.filemanager.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** File operations: selection bar, paste, delete, rename, new file/folder, zip, share, details, SD access. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class FileOperationsTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private MainActivity activity;

    @Test
    public void longPressSelectsRowsAndTheBarCountsThemUntilSelectAll() throws Exception {
        start("a.txt", "b.txt", "c.txt");
        longPress("a.txt");
        longPress("b.txt");
        assertEquals("2 selected", cab().getTitle().toString());
        assertFalse(cab().getMenu().findItem(R.id.rename).isVisible());
        longPress("b.txt");
        // Back to one row: the single-file items show again.
        assertEquals("1 selected", cab().getTitle().toString());
        for (int id : new int[] {R.id.rename, R.id.details, R.id.home_dir}) assertTrue(cab().getMenu().findItem(id).isVisible());
        cabItem(R.id.selectAll);
        assertEquals("3 selected", cab().getTitle().toString());
        assertEquals(3, activity.getSelectionCount());
    }

    @Test
    public void copyThenPasteInAnotherFolderCopiesWithProgressThenCompletion() throws Exception {
        start("a.txt", "b.txt", "dest/");
        longPress("a.txt");
        longPress("b.txt");
        cabItem(R.id.copy);
        pasteInto("dest");
        Intent paste = nextService();
        // As the host would, without startCommand's idling: the first progress must be seen before the end.
        Robolectric.buildService(PasteService.class, paste).create().get().onStartCommand(paste, 0, 1);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 1000 && shadowOf(manager).getNotification(100) == null; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Notification progress = shadowOf(manager).getNotification(100);
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        AppHost.waitFor(() -> (shadowOf(manager).getNotification(100).flags & Notification.FLAG_ONGOING_EVENT) == 0);
        assertEquals("Copy complete", shadowOf(shadowOf(manager).getNotification(100)).getContentTitle());
        assertEquals("a.txt", read(new File(storage.getRoot(), "dest/a.txt")));
        assertTrue(new File(storage.getRoot(), "a.txt").exists());
        assertTrue(new File(storage.getRoot(), "dest/b.txt").exists());
        assertTrue(AppHost.waitFor(() -> AppHost.rowNames(activity).size() == 2));
    }

    @Test
    public void cutThenPasteMovesTheFolder() throws Exception {
        write(new File(storage.newFolder("sub"), "x.txt"), "x");
        start("dest/");
        AppHost.popupItem(activity, "sub", R.id.cut);
        pasteInto("dest");
        runPaste(nextService());
        assertFalse(new File(storage.getRoot(), "sub").exists());
        assertEquals("x", read(new File(storage.getRoot(), "dest/sub/x.txt")));
    }

    @Test
    public void pasteOntoExistingNamesAsksReplacesOnYesAndNamesWhatItCouldNotCopy() throws Exception {
        storage.newFolder("dest", "b.txt");
        start("a.txt", "b.txt");
        write(new File(storage.getRoot(), "dest/a.txt"), "old");
        longPress("a.txt");
        longPress("b.txt");
        cabItem(R.id.copy);
        pasteInto("dest");
        assertEquals(activity.getString(R.string.file_already_exists), dialog().getTitleView().getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        press(DialogAction.POSITIVE);
        runPaste(nextService());
        assertEquals("a.txt", read(new File(storage.getRoot(), "dest/a.txt")));
        // A folder holds the name b.txt there, so that file cannot be written and the paste says so.
        assertEquals(activity.getString(R.string.failed_copy_files, "b.txt"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAsksThenRemovesTheFileFromDiskAndList() throws Exception {
        start("a.txt", "b.txt");
        AppHost.popupItem(activity, "a.txt", R.id.delete);
        assertTrue(new File(storage.getRoot(), "a.txt").exists());
        press(DialogAction.POSITIVE);
        AppHost.waitFor(() -> AppHost.rowNames(activity).size() == 1);
        assertFalse(new File(storage.getRoot(), "a.txt").exists());
        assertEquals("[b.txt]", AppHost.rowNames(activity).toString());
    }

    @Test
    public void deleteOfTheSelectionAsksThenRemovesEveryFile() throws Exception {
        start("a.txt", "b.txt", "sub/", "c.txt");
        longPress("a.txt");
        longPress("sub");
        cabItem(R.id.delete);
        assertEquals(activity.getString(R.string.confirm_delete_xfiles, 2), dialog().getContentView().getText().toString());
        press(DialogAction.POSITIVE);
        AppHost.waitFor(() -> AppHost.rowNames(activity).size() == 2);
        assertFalse(new File(storage.getRoot(), "a.txt").exists());
        assertFalse(new File(storage.getRoot(), "sub").exists());
        assertEquals("[b.txt, c.txt]", AppHost.rowNames(activity).toString());
    }

    @Test
    public void deleteOfTheSelectionGoesOnPastAFolderItCannotEmptyAndCountsIt() throws Exception {
        File stuck = new File(storage.newFolder("sub", "inner"), "x.txt");
        write(stuck, "x");
        start("b.txt");
        setRemovable(stuck, false);
        try {
            longPress("sub");
            longPress("b.txt");
            cabItem(R.id.delete);
            press(DialogAction.POSITIVE);
            assertTrue(AppHost.waitFor(() -> !new File(storage.getRoot(), "b.txt").exists()));
            AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(activity.getString(R.string.file_delete_failed, 1), ShadowToast.getTextOfLatestToast());
            assertTrue(stuck.exists());
        } finally {
            setRemovable(stuck, true);
        }
    }

    /**
     * A read-only folder keeps its files from being removed; root, whom that does not stop, gets
     * the immutable flag as well.
     */
    private static void setRemovable(File file, boolean removable) throws Exception {
        file.getParentFile().setWritable(removable);
        if ("root".equals(System.getProperty("user.name"))) {
            assertEquals(0, new ProcessBuilder("chattr", removable ? "-i" : "+i", file.getPath()).start().waitFor());
        }
    }

    @Test
    public void renameKeepsTheExtensionAfterADotAndSaysWhenItFails() throws Exception {
        start("a.txt", "Photo.JPG");
        AppHost.popupItem(activity, "a.txt", R.id.rename);
        dialog().getInputEditText().setText("notes");
        press(DialogAction.POSITIVE);
        AppHost.waitFor(() -> AppHost.row(activity, "notes.txt") != null);
        assertTrue(new File(storage.getRoot(), "notes.txt").exists());
        assertFalse(new File(storage.getRoot(), "a.txt").exists());
        // The extension is kept as it was written.
        AppHost.popupItem(activity, "Photo.JPG", R.id.rename);
        dialog().getInputEditText().setText("beach");
        press(DialogAction.POSITIVE);
        AppHost.waitFor(() -> AppHost.row(activity, "beach.JPG") != null);
        assertTrue(Arrays.asList(storage.getRoot().list()).contains("beach.JPG"));

        // With SD access granted the document rename is tried after the plain one; the file is
        // gone before the name is given, so both fail and the row keeps its name.
        AppSettings.getInstance(activity).putString("external_sd_uri", "content://com.android.externalstorage.documents/tree/1234-5678%3A");
        AppHost.popupItem(activity, "notes.txt", R.id.rename);
        assertTrue(new File(storage.getRoot(), "notes.txt").delete());
        dialog().getInputEditText().setText("gone");
        press(DialogAction.POSITIVE);
        assertEquals(activity.getString(R.string.failed_rename_file), ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.row(activity, "gone.txt"));
    }

    @Test
    public void fabMakesAnEmptyFileAndAFolderAndRefusesAnExistingName() throws Exception {
        start("a.txt");
        fab(R.id.fab1, "new.txt");
        AppHost.waitFor(() -> AppHost.row(activity, "new.txt") != null);
        assertEquals(0, new File(storage.getRoot(), "new.txt").length());
        fab(R.id.fab2, "docs");
        AppHost.waitFor(() -> AppHost.row(activity, "docs") != null);
        assertTrue(new File(storage.getRoot(), "docs").isDirectory());
        fab(R.id.fab2, "a.txt");
        assertEquals(activity.getString(R.string.directory_already_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(storage.getRoot(), "a.txt").isFile());
    }

    @Test
    public void zipHoldsTheSelectionAndUnzipExtractsItHereOrIntoTheExtractFolder() throws Exception {
        write(new File(storage.newFolder("docs #1"), "x.txt"), "x");
        start("a.txt", "b.txt", "out/");
        longPress("a.txt");
        longPress("b.txt");
        cabItem(R.id.zip);
        File zip = new File(storage.getRoot(), "a.txt.zip");
        AppHost.waitFor(() -> AppHost.row(activity, "a.txt.zip") != null);
        try (ZipFile entries = new ZipFile(zip)) {
            assertNotNull(entries.getEntry("a.txt"));
            assertNotNull(entries.getEntry("b.txt"));
        }
        AppHost.popupItem(activity, "a.txt.zip", R.id.zip);
        AppHost.waitFor(() -> AppHost.row(activity, "a.txt (1)") != null);
        assertEquals("b.txt", read(new File(storage.getRoot(), "a.txt (1)/b.txt")));
        AppSettings.getInstance(activity).putString("zip_extract_path", new File(storage.getRoot(), "out").getPath());
        AppHost.popupItem(activity, "a.txt.zip", R.id.zip);
        AppHost.waitFor(() -> new File(storage.getRoot(), "out/a.txt/a.txt").exists());
        assertEquals("a.txt", read(new File(storage.getRoot(), "out/a.txt/a.txt")));
        // A folder's entries are named below the folder, and the archive opens as a folder of them.
        AppHost.popupItem(activity, "docs #1", R.id.zip);
        AppHost.waitFor(() -> AppHost.row(activity, "docs #1.zip") != null);
        try (ZipFile entries = new ZipFile(new File(storage.getRoot(), "docs #1.zip"))) {
            assertNotNull(entries.getEntry("docs #1/x.txt"));
        }
        // An archive that can't be written closes the progress dialog and says so.
        AppSettings.getInstance(activity).putString("zip_create_path", new File(storage.getRoot(), "gone").getPath());
        AppHost.popupItem(activity, "b.txt", R.id.zip);
        assertTrue(AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(activity.getString(R.string.failed_zip_files), ShadowToast.getTextOfLatestToast());
        AppHost.row(activity, "docs #1.zip").performClick();
        AppHost.waitFor(() -> AppHost.row(activity, "docs #1") != null && AppHost.row(activity, "b.txt") == null);
        assertEquals("[docs #1]", AppHost.rowNames(activity).toString());
    }

    @Test
    public void shareSendsOneFileOrTheSelectionWithTheirMimeType() throws Exception {
        start("a.txt", "b.txt");
        AppHost.popupItem(activity, "a.txt", R.id.share);
        Intent one = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, one.getAction());
        assertEquals("text/plain", one.getType());
        assertEquals(Uri.fromFile(new File(storage.getRoot(), "a.txt")), one.getParcelableExtra(Intent.EXTRA_STREAM));
        longPress("a.txt");
        longPress("b.txt");
        cabItem(R.id.share);
        Intent many = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, many.getAction());
        assertEquals("text/plain", many.getType());
        assertEquals(2, many.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void detailsShowTheFilesFacts() throws Exception {
        File sub = storage.newFolder("sub");
        write(new File(sub, "x.txt"), "x");
        write(new File(sub, "y.txt"), "y");
        start("a.txt");
        AppHost.popupItem(activity, "a.txt", R.id.details);
        String shown = dialog().getContentView().getText().toString();
        String facts = "Name: a.txt\nPath: " + new File(storage.getRoot(), "a.txt").getPath() + "\nSize: 5 Bytes\nModified: ";
        assertTrue(shown, shown.startsWith(facts) && shown.endsWith("\nPermissions: rw"));
        dialog().dismiss();
        AppHost.popupItem(activity, "sub", R.id.details);
        assertTrue(dialog().getContentView().getText().toString().contains("\nSize: 2 Items\n"));
    }

    @Test
    public void aFolderThatNeedsSdAccessAsksAndStoresTheGrantedTree() throws Exception {
        File card = new File(storage.getRoot(), "mnt/card");
        assertTrue(card.mkdirs());
        write(new File(card, "a.txt"), "a");
        activity = AppHost.start(card).get();
        // Run as root every folder is writable: the card's folder goes away, so nothing on its path is.
        delete(new File(storage.getRoot(), "mnt"));
        AppHost.popupItem(activity, "a.txt", R.id.delete);
        assertEquals(activity.getString(R.string.sd_card_access_title), dialog().getTitleView().getText().toString());
        press(DialogAction.POSITIVE);
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.getAction());
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-5678%3A");
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertEquals(tree.toString(), AppSettings.getInstance(activity).getString("external_sd_uri", null));
    }

    // --- acting as the user ---

    /** Starts the app on the storage folder holding the named files (each holding its own name) and folders ("x/"). */
    private void start(String... names) throws Exception {
        for (String name : names) {
            if (name.endsWith("/")) storage.newFolder(name.substring(0, name.length() - 1));
            else write(new File(storage.getRoot(), name), name);
        }
        activity = AppHost.start(storage.getRoot()).get();
        AppHost.waitFor(() -> AppHost.rowNames(activity).size() == storage.getRoot().list().length);
    }

    private void longPress(String name) {
        AppHost.row(activity, name).performLongClick();
        AppHost.waitFor(() -> cab() != null && cab().isShown());
    }

    private Toolbar cab() {
        return activity.findViewById(R.id.cab_stub) instanceof Toolbar ? activity.findViewById(R.id.cab_stub) : null;
    }

    private void cabItem(int id) {
        assertTrue(cab().getMenu().findItem(id).isVisible());
        cab().getMenu().performIdentifierAction(id, 0);
        idle();
    }


    /** Opens the folder and picks Paste in the toolbar. */
    private void pasteInto(String folder) {
        AppHost.row(activity, folder).performClick();
        AppHost.waitFor(() -> AppHost.row(activity, folder) == null);
        Toolbar bar = activity.findViewById(R.id.main_toolbar);
        assertTrue(bar.getMenu().findItem(R.id.paste).isVisible());
        bar.getMenu().performIdentifierAction(R.id.paste, 0);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
    }

    private Intent nextService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        return started;
    }

    /** Runs PasteService with the intent as the host would, until its task ends. */
    private void runPaste(Intent intent) {
        Robolectric.buildService(PasteService.class, intent).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        AppHost.waitFor(() -> shadowOf(manager).getNotification(100) != null
                && (shadowOf(manager).getNotification(100).flags & Notification.FLAG_ONGOING_EVENT) == 0);
    }

    private void fab(int id, String name) {
        activity.findViewById(R.id.fab).performClick();
        activity.findViewById(id).performClick();
        dialog().getInputEditText().setText(name);
        press(DialogAction.POSITIVE);
    }

    private static MaterialDialog dialog() {
        Dialog latest = ShadowDialog.getLatestDialog();
        assertTrue(latest.isShowing());
        return (MaterialDialog) latest;
    }

    private static void press(DialogAction button) {
        dialog().getActionButton(button).performClick();
        idle();
    }

    /** A few frames of the main looper. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) delete(children[i]);
        file.delete();
    }
}
