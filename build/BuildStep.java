/*
 * Unpacks the AARs named in two list files into a cache folder under target/aar, copies their
 * class files onto the main or test output, and rewrites their resource XML so aapt v1 accepts it.
 * It then builds one aapt command from the app's resources plus every non-empty AAR res folder,
 * runs it, and writes the Robolectric config. The resource folders and R package names gathered in
 * the loop feed the command, so the loop must finish before the command is built.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources (see pom.xml): Maven puts no AAR on a class path, so
 * this unpacks each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into
 * target/test-classes), then runs Debian's aapt over the app's manifest, res and assets together
 * with each AAR's res, writing the R classes to target/generated-sources/r, the resource package
 * to target/resources.ap_ and Robolectric's test_config.properties.
 * Arguments: the target folder, framework-res.apk for aapt's -I.
 */
public class BuildStep {
    /** Packages whose R the code imports besides the app's own; androidx.core's R is in the tree. */
    static final List<String> EXTRA_R = List.of("com.SyleNex.japanese.english");

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]).toAbsolutePath();
        Path base = target.getParent();
        Path work = target.resolve("aar");
        List<Path> resDirs = new ArrayList<>();
        // The TreeSet keeps --extra-packages sorted, so the command is the same on every run.
        // Because "seen" spans both lists and aars.txt is read first, an AAR named in both lists
        // goes to classes only.
        Set<String> packages = new TreeSet<>(EXTRA_R), seen = new HashSet<>();
        for (String[] list : new String[][] {{"aars.txt", "classes"}, {"test-aars.txt", "test-classes"}}) {
            Path listFile = target.resolve(list[0]);
            if (!Files.exists(listFile)) continue;
            String text = Files.readString(listFile).trim();
            if (text.isEmpty()) continue;
            // Entries are split on the platform path separator, which is ":" on Unix and ";" on
            // Windows.
            for (String aar : text.split(File.pathSeparator)) {
                if (!seen.add(aar)) continue;
                Path dir = work.resolve(Paths.get(aar).getFileName().toString());
                // The .done marker is created only after unzip and fixResources return, so an AAR
                // whose unpacking failed part way is redone on the next build.
                if (!Files.exists(dir.resolve(".done"))) {
                    unzip(Files.newInputStream(Paths.get(aar)), dir, null);
                    fixResources(dir.resolve("res"));
                    Files.createFile(dir.resolve(".done"));
                }
                Path out = target.resolve(list[1]);
                // Only .class entries are copied, from classes.jar first and then from each libs
                // jar, all into the same output folder.
                if (Files.exists(dir.resolve("classes.jar")))
                    unzip(Files.newInputStream(dir.resolve("classes.jar")), out, n -> n.endsWith(".class"));
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs))
                    try (DirectoryStream<Path> jars = Files.newDirectoryStream(libs, "*.jar")) {
                        for (Path jar : jars) unzip(Files.newInputStream(jar), out, n -> n.endsWith(".class"));
                    }
                // Test-only AARs contribute classes but no resources and no R package.
                if (list[1].equals("test-classes")) continue;
                Path res = dir.resolve("res");
                // An empty res folder is left out, so it never becomes an -S argument.
                if (Files.isDirectory(res))
                    try (var entries = Files.list(res)) { if (entries.findAny().isPresent()) resDirs.add(res); }
                Path rtxt = dir.resolve("R.txt");
                // A non-empty R.txt means the AAR declares resources. The first package attribute
                // in its manifest is then added, so aapt also writes an R class for that package.
                if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                            .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                    if (m.find() && !m.group(1).equals("androidx.core")) packages.add(m.group(1));
                }
            }
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -f overwrites existing output and -m writes R files into package folders under -J.
        // --auto-add-overlay lets later -S folders add resources the earlier ones lack. The app's
        // res is the first -S.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", args[1],
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) { cmd.add("-S"); cmd.add(res.toString()); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString());
        }
        cmd.add("--extra-packages"); cmd.add(String.join(":", packages));
        // Stores the full command, one argument per line, for inspecting a failed build.
        Files.write(target.resolve("aapt-command.txt"), cmd);
        // inheritIO sends aapt's output to the Maven log, and a non-zero exit stops the build.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Robolectric reads this file from the test class path. It points at the app manifest, the
        // resource package just written, and the app's R package.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_custom_package=com.helloenglish.kids\n");
    }

    interface Filter { boolean take(String name); }

    /**
     * With a null filter every file entry is extracted.
     */
    static void unzip(InputStream in, Path dir, Filter filter) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || (filter != null && !filter.take(e.getName()))) continue;
                Path out = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path falls outside dir are skipped. So is a file
                // already present with the entry's size, which makes repeat builds cheap. An entry
                // of unknown size reports -1, never matches, and is always copied.
                if (!out.startsWith(dir) || (Files.exists(out) && Files.size(out) == e.getSize())) continue;
                Files.createDirectories(out.getParent());
                // Copies from the zip stream only up to the end of the current entry.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Rewrites the aapt2-only syntax that aapt v1 rejects in newer AARs' resources. */
    static void fixResources(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        // The file list is collected and the walk stream closed before any file is rewritten.
        try (var walk = Files.walk(res)) { files = walk.filter(f -> f.toString().endsWith(".xml")).toList(); }
        for (Path f : files) {
            String text = Files.readString(f, StandardCharsets.UTF_8), fixed = text;
            // Matching on the parent folder's prefix also covers qualified folders such as
            // values-v21 or layout-land.
            String folder = f.getParent().getFileName().toString();
            if (folder.startsWith("values")) {
                // For example <id name="x"/> becomes <item type="id" name="x"/>.
                fixed = fixed.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // Drops the format attribute from android: attrs, whether format comes before or
                // after name.
                fixed = fixed.replaceAll("(<attr) format=\"[^\"]*\" (name=\"android:[^\"]+\")", "$1 $2")
                        .replaceAll("(<attr name=\"android:[^\"]+\") format=\"[^\"]*\"", "$1");
            } else if (folder.startsWith("layout")) {
                fixed = fixed.replaceAll("\"@id/", "\"@+id/");
            }
            // Only changed files are written, so untouched files keep their timestamps.
            if (!fixed.equals(text)) Files.writeString(f, fixed, StandardCharsets.UTF_8);
        }
    }
}
