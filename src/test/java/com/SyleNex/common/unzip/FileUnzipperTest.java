/*
 * Checks FileUnzipper and FileUnzipperService against real zip files built in a JUnit temporary
 * folder. The first test writes a zip holding a directory entry, a nested file and an entry whose
 * name climbs out with "../". It then checks three things: the nested file lands under the target,
 * nothing appears beside the target, and a missing zip makes unzip() return false. The second test
 * hands the service one work intent twice, first naming a missing zip and then a real one, and
 * counts the notifications posted after each call.
 */
package com.SyleNex.common.unzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Content packages are unzipped into their folder, and no entry may escape it. */
@RunWith(RobolectricTestRunner.class)
public class FileUnzipperTest {
    /**
     * TemporaryFolder gives each test a fresh root and deletes it afterwards, so the escaped-file
     * check only sees what this test wrote.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void unzipsEntriesAndRefusesThoseOutsideTheFolder() throws Exception {
        File zip = folder.newFile("lesson.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A directory entry with no data, followed by a file inside it, so unzip has to create
            // or accept the "images" folder before it writes a.txt.
            out.putNextEntry(new ZipEntry("images/"));
            out.putNextEntry(new ZipEntry("images/a.txt"));
            out.write("apple".getBytes(StandardCharsets.UTF_8));
            // This name resolves to the temporary root, one level above the target folder
            // "lesson", which is exactly where the later assertFalse looks.
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write("no".getBytes(StandardCharsets.UTF_8));
        }
        File target = folder.newFolder("lesson");
        // The destination is passed with a trailing slash, so the unzipper receives a folder path
        // that already ends in a separator.
        assertTrue(new FileUnzipper(zip.getPath(), target.getPath() + "/").unzip());
        assertEquals("apple", new String(Files.readAllBytes(new File(target, "images/a.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
        // For a zip path that does not exist, failure shows as a false return, not a thrown
        // exception.
        assertFalse(new FileUnzipper(new File(folder.getRoot(), "missing.zip").getPath(), target.getPath() + "/").unzip());
    }

    @Test
    public void theReadyNotificationIsPostedOnlyWhenTheUnzipWorked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File zip = folder.newFile("pack.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("apple".getBytes(StandardCharsets.UTF_8));
        }
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent work = new Intent()
                .putExtra(FileUnzipperService.EXTRA_UNZIP_LOCATION, folder.newFolder("pack").getPath() + "/")
                .putExtra(FileUnzipperService.EXTRA_NOTIFICATION_INTENT,
                        PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE))
                .putExtra(FileUnzipperService.EXTRA_NOTIFICATION_TITLE, "Lessons ready");
        // A zip that is not there: nothing was unzipped, so nothing may say it is ready.
        work.putExtra(FileUnzipperService.EXTRA_ZIP_FILE, new File(folder.getRoot(), "missing.zip").getPath());
        // The same Intent is used for both runs; the putExtra on EXTRA_ZIP_FILE below replaces the
        // missing path, so the second run differs only in the zip it names.
        Robolectric.buildService(FileUnzipperService.class).create().get().onHandleWork(work);
        assertEquals(0, shadowOf(notifications).size());
        work.putExtra(FileUnzipperService.EXTRA_ZIP_FILE, zip.getPath());
        Robolectric.buildService(FileUnzipperService.class).create().get().onHandleWork(work);
        // The notification count is cumulative: 0 after the failed run and 1 after the good one,
        // so the successful unzip posts exactly one notification.
        assertEquals(1, shadowOf(notifications).size());
    }
}
