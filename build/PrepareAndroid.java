import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Build step run by Maven in generate-sources (exec-maven-plugin). Plain Maven can't use AARs, so
 * this: jetifies the AARs built on the old support library, unpacks every AAR, puts its classes on
 * the class path (target/classes, or target/test-classes for test-only AARs), and runs Debian's
 * aapt over the app's and the AARs' resources to make the R classes and the resource package that
 * Robolectric loads.
 *
 * Arguments: basedir, framework-res.apk path.
 */
public class PrepareAndroid {

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = base.resolve("target");
        Path unpacked = target.resolve("aars");
        List<Path> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>();
        Set<String> mainAars = new LinkedHashSet<>();
        for (String scope : new String[]{"main", "test"}) {
            Path dir = target.resolve("aar-deps").resolve(scope);
            if (!Files.isDirectory(dir)) {
                continue;
            }
            File[] aars = dir.toFile().listFiles((d, n) -> n.endsWith(".aar"));
            Arrays.sort(aars);
            for (File aar : aars) {
                // The test scope holds the main AARs again; only the test-only ones are new there.
                if (scope.equals("main") ? !mainAars.add(aar.getName()) : mainAars.contains(aar.getName())) {
                    continue;
                }
                Path out = unpacked.resolve(aar.getName().replace(".aar", ""));
                File source = !aar.getName().startsWith("androidx.") && usesSupportLibrary(aar) ? jetify(aar, target.resolve("jetified")) : aar;
                unzip(source.toPath(), out, null);
                Path classesDir = target.resolve(scope.equals("main") ? "classes" : "test-classes");
                if (Files.exists(out.resolve("classes.jar"))) {
                    unzip(out.resolve("classes.jar"), classesDir, "META-INF/");
                }
                Path libs = out.resolve("libs");
                if (Files.isDirectory(libs)) {
                    for (File jar : libs.toFile().listFiles((d, n) -> n.endsWith(".jar"))) {
                        unzip(jar.toPath(), classesDir, "META-INF/");
                    }
                }
                if (scope.equals("main")) {
                    Path res = out.resolve("res");
                    if (Files.isDirectory(res) && hasFiles(res)) {
                        resDirs.add(res);
                    }
                    String pkg = manifestPackage(out.resolve("AndroidManifest.xml"));
                    // The first commit holds this R class itself.
                    if (pkg != null && !pkg.equals("com.dalbero") && !pkg.equals("com.google.android.play.corecommon")) {
                        packages.add(pkg);
                    }
                }
            }
        }
        Path gen = target.resolve("generated-sources").resolve("r");
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", args[1],
                "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        cmd.addAll(List.of("-J", gen.toString(), "--extra-packages", String.join(":", packages),
                "-F", target.resolve("resources.ap_").toString()));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
    }

    private static boolean hasFiles(Path dir) throws IOException {
        try (var files = Files.walk(dir)) {
            return files.anyMatch(Files::isRegularFile);
        }
    }

    /** A library AAR whose classes name android/support/ classes needs jetifying (AndroidX keeps such names on purpose). */
    private static boolean usesSupportLibrary(File aar) throws IOException {
        try (ZipFile zip = new ZipFile(aar)) {
            ZipEntry classes = zip.getEntry("classes.jar");
            if (classes == null) {
                return false;
            }
            byte[] bytes;
            try (InputStream in = zip.getInputStream(classes)) {
                bytes = in.readAllBytes();
            }
            Path tmp = Files.createTempFile("classes", ".jar");
            Files.write(tmp, bytes);
            try (ZipFile jar = new ZipFile(tmp.toFile())) {
                for (ZipEntry e : Collections.list(jar.entries())) {
                    if (e.getName().endsWith(".class")) {
                        try (InputStream in = jar.getInputStream(e)) {
                            if (new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("android/support/")) {
                                return true;
                            }
                        }
                    }
                }
            } finally {
                Files.delete(tmp);
            }
        }
        return false;
    }

    private static File jetify(File aar, Path outDir) throws IOException {
        Files.createDirectories(outDir);
        File out = outDir.resolve(aar.getName()).toFile();
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, true, null);
        processor.transform2(Set.of(new FileMapping(aar, out)), true, false);
        return out;
    }

    private static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) {
            return null;
        }
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    private static void unzip(Path zipFile, Path to, String skipPrefix) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                if (skipPrefix != null && e.getName().startsWith(skipPrefix)) {
                    continue;
                }
                Path dest = to.resolve(e.getName()).normalize();
                if (e.isDirectory()) {
                    Files.createDirectories(dest);
                    continue;
                }
                Files.createDirectories(dest.getParent());
                try (InputStream in = zip.getInputStream(e)) {
                    Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
