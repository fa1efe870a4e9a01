/*
 * Extracts a zip, read from a file path or an InputStream, into outputDir; zipPath wins when both
 * are set. Four entry points share one loop shape: unzip handles game JSON entries and reports
 * success, unzipFile writes every entry, unzipLessons reports progress to progressListener, and
 * unzipCustomAvatar counts entries first and may rerun itself. Directory entries go through
 * ensureDirectory, and file entries go through entryPath and writeEntry, so writes stay inside
 * outputDir. The tryCount field carries over between unzipCustomAvatar's recursive calls on the
 * same instance.
 */
package com.SyleNex.common.unzip;

import com.SyleNex.common.CAApplication;
import com.SyleNex.common.CAUtility;
import com.SyleNex.database.DatabaseInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CommonHelpers;

public class FileUnzipper {
    public String zipPath;
    public String outputDir;
    public InputStream inputStream;
    /**
     * Number of reruns unzipCustomAvatar has made on this instance; nothing resets it, so a later
     * call starts from the earlier count.
     */
    public int tryCount = 0;

    public FileUnzipper(String zipPath, String outputDir, boolean customAvatar) {
        this.zipPath = zipPath;
        this.outputDir = outputDir;
    }

    public FileUnzipper(String zipPath, String outputDir) {
        this.zipPath = zipPath;
        this.outputDir = outputDir;
    }

    public FileUnzipper(InputStream inputStream, String outputDir, boolean customAvatar) {
        this.inputStream = inputStream;
        this.outputDir = outputDir;
    }

    /**
     * Rejected names return without creating anything; an empty name creates outputDir itself.
     */
    public final void ensureDirectory(String dirName) {
        try {
            entryPath(dirName);
        } catch (IOException e) {
            return;
        }
        File fd = new File(CommonHelpers.appendTwoAndReturn(new StringBuilder(), outputDir, dirName));
        if (!fd.isDirectory()) {
            fd.mkdirs();
        }
    }

    /** Writes the current entry of zis to path through buffer, and closes the file either way. */
    private static void writeEntry(ZipInputStream zis, String path, byte[] buffer) throws IOException {
        try (FileOutputStream fout = new FileOutputStream(path)) {
            int count;
            while ((count = zis.read(buffer)) > 0) {
                fout.write(buffer, 0, count);
            }
            fout.flush();
        }
    }

    /**
     * Throws when the canonical form of outputDir + name is neither the base nor under it. The
     * base is the parent of outputDir + "x", which is outputDir itself when outputDir ends with a
     * separator. The trailing separator in prefix keeps a sibling directory whose name merely
     * starts with the base from passing.
     */
    private String entryPath(String name) throws IOException {
        String path = outputDir + name;
        String base = new File(outputDir + "x").getAbsoluteFile().getParentFile().getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new IOException("Zip entry is outside of the target directory: " + name);
        }
        return path;
    }

    /**
     * Returns false when no source is set or when opening or walking the stream throws
     * IOException. A failure inside one entry is logged and skipped, so true means the archive was
     * read to its end, not that every entry was written.
     */
    public boolean unzip() {
        try {
            ZipInputStream zis;
            if (zipPath != null) {
                zis = new ZipInputStream(new FileInputStream(zipPath));
            } else if(inputStream != null){
                zis = new ZipInputStream(inputStream);
            } else {
                return false;
            }
            ZipEntry ze;
            byte[] buffer = new byte[4096];
            ensureDirectory("");

            while ((ze = zis.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    ensureDirectory(ze.getName());
                } else {
                    try {
                        // Game JSON entries are consumed by importWordsFromEntry instead of being
                        // written to outputDir.
                        if(ze.getName().endsWith("Sangria.json") || ze.getName().endsWith("Taco.json")) {
                            try {
                                Integer.parseInt(new File(zipPath).getParentFile().getName());
                            } catch (NumberFormatException | NullPointerException e) {
                            }
                            importWordsFromEntry(ze, zis);
                        } else {
                            writeEntry(zis, entryPath(ze.getName()), buffer);
                        }
                    } catch (Throwable e) {
                        if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
                    } finally {
                        zis.closeEntry();
                    }
                }
            }
            zis.close();
            return true;
        } catch (FileNotFoundException e) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        } catch (IOException e1) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e1);
        }
        return false;
    }

    /**
     * With zipPath set, a first pass counts every entry, directories included, and the file is
     * then reopened because counting consumed the stream. With only an inputStream, totalFiles
     * stays 0, so neither the early break nor the rerun can fire, and one extraction pass runs.
     */
    public void unzipCustomAvatar() {
        try {
            ZipInputStream zis;
            if (zipPath != null) {
                zis = new ZipInputStream(new FileInputStream(zipPath));
            } else if(inputStream != null){
                zis = new ZipInputStream(inputStream);
            } else {
                return;
            }
            ZipEntry ze;
            ensureDirectory("");
            byte[] buffer = new byte[4096];
            ZipEntry tempZe;
            int totalFiles = 0;
            if (zipPath != null) {
                while ((tempZe = zis.getNextEntry()) != null) {
                    totalFiles = totalFiles + 1 ;
                }
                zis.close();
                zis = new ZipInputStream(new FileInputStream(zipPath));
            }
            int fileCount = 0;
            while ((ze = zis.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    ensureDirectory(ze.getName());
                } else {
                    try {
                        if(ze.getName().endsWith("Sangria.json") || ze.getName().endsWith("Taco.json")) {
                            try {
                                Integer.parseInt(new File(zipPath).getParentFile().getName());
                            } catch (NumberFormatException | NullPointerException e) {
                            }
                            importWordsFromEntry(ze, zis);
                        } else {
                            writeEntry(zis, entryPath(ze.getName()), buffer);
                        }
                    } catch (Throwable e) {
                        if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
                    } finally {
                        zis.closeEntry();
                    }
                }
                fileCount++;
                // fileCount also counts directories, matching totalFiles. For 50 entries, the
                // calls with tryCount 0 and 1 stop after entry 40 and rerun. The call with
                // tryCount 2 reads all 50, so fileCount equals totalFiles and the recursion stops.
                // With 10 or fewer entries, totalFiles - 10 is at most 0, and the break never
                // fires.
                if(fileCount == totalFiles - 10 && tryCount<2){
                    break;
                }
                System.out.println("jdoe fileCount:"+fileCount);
            }
            zis.close();
            System.out.println("jdoe totalFiles:"+totalFiles+"/"+fileCount);
            if(fileCount<totalFiles && tryCount<3){
                System.out.println("jdoe tryCount:"+tryCount);
                // Each rerun reopens zipPath and extracts from the first entry again, overwriting
                // the files of the earlier pass.
                tryCount += 1;
                unzipCustomAvatar();
            }
        } catch (FileNotFoundException e) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        } catch (IOException e1) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e1);
        }
    }

    /**
     * Plain extraction with no special handling of game names; failures are only logged in debug
     * mode, and no result is returned.
     */
    public void unzipFile() {
        try {
            ZipInputStream zis;
            if (zipPath != null) {
                zis = new ZipInputStream(new FileInputStream(zipPath));
            } else if(inputStream != null){
                zis = new ZipInputStream(inputStream);
            } else {
                return;
            }
            ZipEntry ze;
            byte[] buffer = new byte[4096];
            ensureDirectory("");

            while ((ze = zis.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    ensureDirectory(ze.getName());
                } else {
                    try {
                        writeEntry(zis, entryPath(ze.getName()), buffer);
                    } catch (Throwable e) {
                        if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
                    } finally {
                        zis.closeEntry();
                    }
                }
            }
            zis.close();

        } catch (FileNotFoundException e) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        } catch (IOException e1) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e1);
        }
    }

    /*
     * Read games ZIP entry data using stream; Taco entries trigger the User Words database update
     */
    public static void importWordsFromEntry(ZipEntry entry, ZipInputStream zipinputstream) throws Throwable {
        // Consumes the rest of the entry as UTF-8 text with line breaks dropped. The reader stays
        // open because closing it would close the caller's zipinputstream. Input without a "data"
        // array throws JSONException to the caller.
        StringBuilder sb = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(zipinputstream, "UTF-8"));
        String line = "";
        while ((line = in.readLine()) != null) {
            sb.append(line);
        }
        String data = sb.toString();

        JSONObject json =  new JSONObject(data);
        JSONArray usersWordsArray = json.getJSONArray("data");
        if(!entry.getName().endsWith("Sangria.json") && entry.getName().endsWith("Taco.json")) {
            new DatabaseInterface(CAApplication.getApplication()).addUserWordsToDatabase(null);
        }
    }

    /**
     * Progress is reported only if setOnProgressListener was called first. The total comes from
     * ZipFile.size() on zipPath; when only an inputStream is set, that call throws and is caught,
     * leaving totalFiles at 0 and setMax uncalled.
     */
    public void unzipLessons() {
        try {
            int totalFiles = 0;
            ZipInputStream zis;
            if (zipPath != null) {
                zis = new ZipInputStream(new FileInputStream(zipPath));
            } else if(inputStream != null){
                zis = new ZipInputStream(inputStream);
            } else {
                return;
            }
            ZipEntry ze;
            byte[] buffer = new byte[4096];
            ensureDirectory("");
            try {
                ZipFile zipFile = new ZipFile(zipPath);
                totalFiles = zipFile.size();
                zipFile.close();
                if(progressListener != null)progressListener.setMax(totalFiles);
            } catch (Exception e) {
                if (CAUtility.isDebugModeOn) e.printStackTrace();
            }
            int fileCount = 0;
            while ((ze = zis.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    ensureDirectory(ze.getName());
                } else {
                    if (progressListener != null) {
                        // Only file entries are counted, but size() includes directories, so
                        // fileCount can end below totalFiles; the update after the loop reports
                        // totalFiles of totalFiles before onZipFinished.
                        fileCount++;
                        progressListener.onProgressUpdate(fileCount, totalFiles);
                    }
                    try {
                        writeEntry(zis, entryPath(ze.getName()), buffer);
                    } catch (Throwable e) {
                        if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
                    } finally {
                        zis.closeEntry();
                    }
                }
            }
            zis.close();
            if(progressListener != null) {
                progressListener.onProgressUpdate(totalFiles, totalFiles);
                progressListener.onZipFinished();
            }
        } catch (FileNotFoundException e) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e);
        } catch (IOException e1) {
            if (CAUtility.isDebugModeOn) CAUtility.printStackTrace(e1);
        }
    }

    /**
     * Null means no callbacks; unzipLessons is the only method that uses it.
     */
    public ProgressListener progressListener;
    public void setOnProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Called on the thread running unzipLessons: setMax once, when the size is known, then
     * onProgressUpdate per file entry and once more at the end, then onZipFinished.
     */
    public interface ProgressListener {
        void onProgressUpdate(int progress, int max);
        void setMax(int max);
        void onZipFinished();
    }
}
