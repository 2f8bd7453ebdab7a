/*
 * Unpacks the AARs in one folder so that the classes from their jars land in a single class
 * folder, and in "resources" mode also builds the app's resource package with aapt 1. main unpacks
 * the AARs in sorted order and passes the list of unpacked folders to resources. resources first
 * gathers macros from every AAR's res, then rewrites each res folder, then runs aapt over all of
 * them. unzip and xmlFiles are shared helpers. The rewrite changes the unpacked copies in place,
 * and each run extracts those copies again, overwriting them, before it rewrites them.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android part of the Maven build, run as a single source file by exec-maven-plugin.
 *
 * <p>{@code classes AARS OUT}: unpacks every AAR in AARS and puts its classes.jar and libs/*.jar
 * into the class folder OUT, since Maven puts no AAR on a class path.
 *
 * <p>{@code resources AARS OUT ANDROID_JAR}: does the same for the main classes, then rewrites the
 * AARs' aapt2 resource syntax into what Debian's aapt 1 reads and runs aapt once over
 * src/main/res and the AARs' res, writing target/resources.ap_ and the R classes of the libraries.
 * The project's own R.java files are the ones compiled, so aapt's copies of them are deleted.
 */
public final class AndroidBuild {

    /**
     * Matches one macro definition with its value, which may not contain '<', plus any whitespace
     * after it, so removing a match also drops the line break that followed.
     */
    private static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        // args[0] is the mode, args[1] the AAR folder and args[2] the class folder; only the
        // "resources" mode reads args[3].
        Path aars = Paths.get(args[1]);
        Path out = Paths.get(args[2]);
        List<Path> unpacked = new ArrayList<>();
        try (Stream<Path> files = Files.list(aars)) {
            // Only .aar files directly in the folder are taken, so the "unpacked" subfolder made
            // here is skipped on later runs. Sorting fixes the order, and because unzip replaces
            // existing files, a class found in two AARs ends up as the copy from the AAR that
            // sorts last.
            for (Path aar : files.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList())) {
                // For example, AARS/core-1.0.aar is unpacked to AARS/unpacked/core-1.0.
                Path dir = aars.resolve("unpacked").resolve(aar.getFileName().toString().replace(".aar", ""));
                unzip(aar, dir);
                unpacked.add(dir);
                Path classes = dir.resolve("classes.jar");
                if (Files.exists(classes)) unzip(classes, out);
                Path libs = dir.resolve("libs");
                if (Files.isDirectory(libs)) {
                    try (Stream<Path> jars = Files.list(libs)) {
                        // Every file in libs is unzipped into the class folder, not only names
                        // ending in .jar.
                        for (Path jar : jars.collect(Collectors.toList())) unzip(jar, out);
                    }
                }
            }
        }
        // Any other first argument ends the run after the class step.
        if (args[0].equals("resources")) resources(unpacked, Paths.get(args[3]));
    }

    private static void resources(List<Path> unpacked, Path androidJar) throws Exception {
        Path target = Paths.get("target");
        Path generated = target.resolve("generated-sources/aapt");
        // -m writes R.java into package folders under -J, and --non-constant-id makes R fields
        // that are not compile-time constants. The project's res is listed first, and aapt gives
        // the earliest -S folder priority when a resource appears twice.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--non-constant-id", "-M", "src/main/AndroidManifest.xml", "-I", androidJar.toString(),
                "-S", "src/main/res"));
        List<String> packages = new ArrayList<>();
        Map<String, String> macros = new HashMap<>();
        List<Path> resDirs = new ArrayList<>();
        // This first pass reads every AAR before any file is rewritten, so a macro defined in one
        // AAR can be resolved in another, and each definition is read before rewrite strips it.
        for (Path dir : unpacked) {
            Path res = dir.resolve("res");
            if (!Files.isDirectory(res)) continue;
            resDirs.add(res);
            collectMacros(res, macros);
            // Every AAR that has a res folder needs an AndroidManifest.xml, or readString throws;
            // a manifest with no package attribute adds no extra package.
            Matcher matcher = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (matcher.find()) packages.add(matcher.group(1));
        }
        for (Path res : resDirs) {
            rewrite(res, macros);
            command.add("-S");
            command.add(res.toString());
        }
        Files.createDirectories(generated);
        // --extra-packages, joined with ':', makes aapt write an R.java for each library package
        // as well.
        command.addAll(List.of("--extra-packages", String.join(":", packages),
                "-J", generated.toString(), "-F", target.resolve("resources.ap_").toString()));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        // inheritIO sends aapt's output to the build log, and a non-zero exit aborts the build.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
        // Only the project's own R.java files are compiled.
        try (Stream<Path> own = Files.walk(Paths.get("src/main/java"))) {
            for (Path r : own.filter(p -> p.getFileName().toString().equals("R.java")).collect(Collectors.toList())) {
                // -m lays files out by package, so each project R.java has the same relative path
                // under the generated folder: src/main/java/cloud/tellevel/melnitsa/R.java removes
                // target/generated-sources/aapt/cloud/tellevel/melnitsa/R.java.
                Files.deleteIfExists(generated.resolve(Paths.get("src/main/java").relativize(r)));
            }
        }
    }

    /**
     * Scans every XML file under res and trims each value; when two definitions share a name, the
     * one read last wins.
     */
    private static void collectMacros(Path res, Map<String, String> macros) throws IOException {
        for (Path xml : xmlFiles(res)) {
            Matcher matcher = MACRO.matcher(Files.readString(xml));
            while (matcher.find()) macros.put(matcher.group(1), matcher.group(2).trim());
        }
    }

    /** The five aapt2-only forms in the AARs' res, rewritten for aapt 1. */
    private static void rewrite(Path res, Map<String, String> macros) throws IOException {
        for (Path xml : xmlFiles(res)) {
            String text = Files.readString(xml);
            String original = text;
            text = MACRO.matcher(text).replaceAll("");
            // Up to five passes resolve a macro whose value is itself a @macro/ reference. The
            // loop stops once no reference remains, and any reference still left after five passes
            // is written as it stands.
            for (int pass = 0; pass < 5 && text.contains("@macro/"); pass++) {
                // Only two forms are replaced: a reference that ends an element's text, and one
                // that fills a whole quoted attribute value. With m defined as Hi, <string
                // name="a">@macro/m</string> becomes <string name="a">Hi</string>.
                for (Map.Entry<String, String> macro : macros.entrySet()) {
                    text = text.replace("@macro/" + macro.getKey() + "<", macro.getValue() + "<")
                            .replace("\"@macro/" + macro.getKey() + "\"", "\"" + macro.getValue() + "\"");
                }
            }
            text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // Only dimens whose value ends in %, such as 50%, become generic items; every other
            // dimen is left alone.
            text = text.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" name=\"$1\">$2</item>");
            // Drops the format from declarations of android: attributes, whether it comes before
            // or after the name, so <attr name="android:text" format="string"/> becomes <attr
            // name="android:text"/>.
            text = text.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
                    .replaceAll("(<attr name=\"android:[^\"]+\") format=\"[^\"]*\"", "$1");
            // Applies to every folder whose name starts with layout, such as layout-land. The
            // "@+id/" form has aapt create an id that no values file declares.
            if (xml.getParent().getFileName().toString().startsWith("layout")) {
                text = text.replace("\"@id/", "\"@+id/");
            }
            // A file with no change is not written back.
            if (!text.equals(original)) Files.writeString(xml, text, StandardCharsets.UTF_8);
        }
    }

    private static List<Path> xmlFiles(Path res) throws IOException {
        // The walk is recursive, so files in every qualifier folder are included; the list is
        // collected before the stream closes.
        try (Stream<Path> files = Files.walk(res)) {
            return files.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
    }

    private static void unzip(Path zip, Path dest) throws IOException {
        try (InputStream in = Files.newInputStream(zip); ZipInputStream entries = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = entries.getNextEntry()) != null; ) {
                Path file = dest.resolve(entry.getName());
                if (entry.isDirectory()) continue;
                // Parent folders are created for each file because an archive need not contain
                // directory entries.
                Files.createDirectories(file.getParent());
                // Copies only the current entry's bytes from the ZipInputStream and overwrites any
                // file already at that path.
                Files.copy(entries, file, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
