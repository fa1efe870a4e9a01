package com.SyleNex.common.unzip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Content packages are unzipped into their folder, and no entry may escape it. */
@RunWith(RobolectricTestRunner.class)
public class FileUnzipperTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void unzipsEntriesAndRefusesThoseOutsideTheFolder() throws Exception {
        File zip = folder.newFile("lesson.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("images/"));
            out.putNextEntry(new ZipEntry("images/a.txt"));
            out.write("apple".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write("no".getBytes(StandardCharsets.UTF_8));
        }
        File target = folder.newFolder("lesson");
        assertTrue(new FileUnzipper(zip.getPath(), target.getPath() + "/").unzip());
        assertEquals("apple", new String(Files.readAllBytes(new File(target, "images/a.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
        assertFalse(new FileUnzipper(new File(folder.getRoot(), "missing.zip").getPath(), target.getPath() + "/").unzip());
    }
}
