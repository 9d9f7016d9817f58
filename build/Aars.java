// Build step (run by Maven in generate-sources): Maven puts no AAR on a class path, so this unpacks
// each resolved AAR's classes.jar and libs/*.jar into the class output (test-only AARs into the test
// output), keeps its res/ for aapt, then compiles the app's resources with Debian's aapt into R.java
// and target/resources.ap_, which Robolectric finds, with the manifest, through
// com/android/tools/test_config.properties.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class Aars {
    /**
     * Takes one argument, the Maven target directory. The src/main paths below are relative, so
     * the step must run with the project root as working directory.
     */
    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]).toAbsolutePath();
        List<String> res = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        // Holds the file names of AARs already unpacked. Main is walked first, so a test AAR whose
        // file name also sits under main is skipped, and its classes land only in the class
        // output.
        Set<String> main = new HashSet<>();
        for (String scope : new String[] {"main", "test"}) {
            File[] aars = target.resolve("aars/" + scope).toFile().listFiles();
            if (aars == null) continue;
            // listFiles gives no set order. Sorting fixes the order of the -S folders passed to
            // aapt, and which jar's copy of a shared path is written last.
            Arrays.sort(aars);
            for (File aar : aars) {
                if (scope.equals("test") && main.contains(aar.getName())) continue;
                main.add(aar.getName());
                Path out = target.resolve(scope.equals("main") ? "classes" : "test-classes");
                // Each AAR gets its own folder, kept after the build; e.g. foo-1.0.aar unpacks to
                // target/aar/foo-1.0, whose res/ is later handed to aapt.
                Path dir = target.resolve("aar/" + aar.getName().replace(".aar", ""));
                unzip(new FileInputStream(aar), dir);
                for (File jar : jars(dir)) unzip(new FileInputStream(jar), out);
                // Only main AARs with a res/ folder add resources. The package from their manifest
                // goes to --extra-packages, so aapt also writes an R class in that library's
                // package.
                if (scope.equals("main") && Files.isDirectory(dir.resolve("res"))) {
                    res.add(dir.resolve("res").toString());
                    // Takes the first package="..." attribute. A manifest without one still adds
                    // its res/ but no extra R package, and a missing manifest makes readString
                    // throw.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                            .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                    if (m.find()) packages.add(m.group(1));
                }
            }
        }
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // -f overwrites old output and -m creates package folders under -J. --auto-add-overlay
        // lets later -S folders add new resources. aapt takes the first match from left to right,
        // so the app's own res wins over each library's.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--extra-packages", String.join(":", packages), "-M", "src/main/AndroidManifest.xml",
                "-S", "src/main/res"));
        for (String r : res) { cmd.add("-S"); cmd.add(r); }
        // -I supplies the framework's android: resources, -J is where R.java is written, and -F is
        // the packaged resource file the properties point to.
        cmd.addAll(List.of("-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        // A non-zero exit stops the build before the properties file is written.
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IllegalStateException("aapt failed");
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + target.resolve("resources.ap_") + "\nandroid_merged_manifest=" + Paths.get("src/main/AndroidManifest.xml").toAbsolutePath() + "\n");
    }

    /**
     * Lists classes.jar plus every entry of libs/. The filter drops names not ending in .jar, and
     * a classes.jar the AAR lacks.
     */
    static List<File> jars(Path dir) {
        List<File> jars = new ArrayList<>(List.of(dir.resolve("classes.jar").toFile()));
        File[] libs = dir.resolve("libs").toFile().listFiles();
        if (libs != null) jars.addAll(Arrays.asList(libs));
        jars.removeIf(f -> !f.getName().endsWith(".jar") || !f.exists());
        return jars;
    }

    /**
     * Copies each file entry under dir, replacing what is there, so the last jar wins for a shared
     * path. Directory entries are skipped because parents are created per file.
     * META-INF/MANIFEST.MF is skipped so each jar's manifest does not overwrite the one before in
     * the shared output. Closing the zip stream also closes the caller's stream.
     */
    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path p = dir.resolve(e.getName()).normalize();
                if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
                Files.createDirectories(p.getParent());
                Files.copy(zip, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
