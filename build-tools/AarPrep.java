// Build step (run by Maven): unpacks the AAR dependencies (classes onto target/classes), rewrites their res/ for
// Debian's aapt2 (Android 10 era), links the app's and the libraries' resources with it, and writes each library package's R.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarPrep {
    /**
     * Set at the start of main and read by the static helpers: base is the project root, target
     * the build output directory, and aarOut (target/aar) the work area for unpacked AARs,
     * compiled resource zips, caches and the linked symbol file.
     */
    static Path base, target, aarOut;
    /**
     * Names of android: attributes that the framework jar defines; fixRes keeps an android:
     * attribute only if its name is here, so this must be filled before any AAR is unpacked.
     */
    static Set<String> frameworkAttrs;

    public static void main(String[] args) throws Exception {
        // Arguments by position: project root, framework jar (passed to aapt2 as -I and dumped for
        // its attributes), app package, build output directory.
        base = Paths.get(args[0]);
        String framework = args[1], appPackage = args[2];
        target = Paths.get(args[3]);
        aarOut = target.resolve("aar");
        Files.createDirectories(aarOut);
        Path classes = target.resolve("classes");
        // Runs only after aarOut is set, because the attribute list is cached in a file inside it.
        frameworkAttrs = frameworkAttrs(framework);
        List<Path> aars;
        try (Stream<Path> s = Files.list(target.resolve("aar-files"))) {
            // Sorting fixes the order in which AARs are processed and, after the reverse below,
            // their resource precedence.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        List<String> resDirs = new ArrayList<>();
        Path assets = aarOut.resolve("_merged_assets");
        // The app's assets are copied first; copyTree never overwrites, so on a name clash the
        // app's file beats any library's, and an earlier AAR's beats a later one's.
        copyTree(base.resolve("src/main/assets"), assets);
        // Keyed by the package in each library manifest; if two AARs declare the same package, the
        // later AAR's R.txt replaces the earlier one.
        Map<String, Path> libraryR = new TreeMap<>();
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = aarOut.resolve(name);
            // The .done marker makes unpacking and the in-place rewrite of res/ happen once per
            // AAR; later builds reuse the already rewritten files.
            if (!Files.exists(dir.resolve(".done"))) {
                unzip(Files.newInputStream(aar), dir, null);
                if (Files.isDirectory(dir.resolve("res"))) fixRes(dir.resolve("res"));
                Files.createFile(dir.resolve(".done"));
            }
            // A per-AAR marker in classes/ stops the jar contents from being copied on every
            // build; unzip replaces existing files, so a class found in two jars ends up as the
            // later jar's copy.
            if (!Files.exists(classes.resolve(".aar-" + name))) {
                Files.createDirectories(classes);
                List<Path> jars = new ArrayList<>();
                if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
                if (Files.isDirectory(dir.resolve("libs")))
                    try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
                for (Path jar : jars) unzip(Files.newInputStream(jar), classes, "META-INF/MANIFEST.MF");
                Files.createFile(classes.resolve(".aar-" + name));
            }
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res").toString());
            copyTree(dir.resolve("assets"), assets);
            Path rtxt = dir.resolve("R.txt");
            // Only libraries with a non-empty R.txt get an R class; the package is the first
            // package="..." attribute in the AAR's manifest, and an AAR with none is skipped.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) libraryR.put(m.group(1), rtxt);
            }
        }
        Path gen = target.resolve("generated-sources/r"), flat = aarOut.resolve("_flat");
        Files.createDirectories(gen);
        Files.createDirectories(flat);
        Files.createDirectories(assets);
        // aapt2 (Debian's aapt package) keeps the ids that res/values/public.xml pins, of every type
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "--auto-add-overlay", "-I", framework,
                "--manifest", base.resolve("src/main/AndroidManifest.xml").toString(), "-A", assets.toString(),
                "--java", gen.toString(), "-o", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", aarOut.resolve("R.txt").toString()));
        // aapt2 link gives precedence to the last -R that defines a resource. Reversing and then
        // appending the app's res/ lets the app override every library and an earlier AAR override
        // a later one: a.aar and b.aar become the order b, a, app.
        Collections.reverse(resDirs);
        resDirs.add(base.resolve("src/main/res").toString());
        for (String r : resDirs) {
            Path zip = flat.resolve(Paths.get(r).getParent().getFileName() + ".zip");
            // Zips are named after the directory above res/, so main for the app. The app's
            // resources are recompiled on every run, while a library zip left by an earlier build
            // is reused.
            if (r.startsWith(base.resolve("src").toString()) || !Files.exists(zip)) run(List.of("aapt2", "compile", "--dir", r, "-o", zip.toString()));
            link.add("-R");
            link.add(zip.toString());
        }
        Files.writeString(aarOut.resolve("_aapt-command.txt"), String.join(" ", link) + "\n");
        run(link);
        Map<String, String> symbols = new HashMap<>();
        // Symbol lines read "type class name value", for example "int string title 0x7f0f0012".
        // The split limit of 4 keeps a styleable's int[] value, which contains spaces, in one
        // field. The map key is class plus name, such as "string title".
        for (String line : Files.readAllLines(aarOut.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) symbols.put(f[1] + " " + f[2], f[3]);
        }
        for (Map.Entry<String, Path> e : libraryR.entrySet()) {
            String pkg = e.getKey();
            Path dir = Paths.get(pkg.replace('.', '/'));
            // No class is written for the app package, whose R comes from --java, or for a package
            // that already has an R.java under src/main/java.
            if (pkg.equals(appPackage) || Files.exists(base.resolve("src/main/java").resolve(dir).resolve("R.java"))) continue;
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(e.getValue())) {
                String[] f = line.split(" ", 4);
                // A library symbol is emitted only if the final link produced it, and it takes the
                // linked value instead of the library's own, so library code and the app share the
                // same ids. Symbols whose resources fixRes deleted are left out.
                if (f.length < 4 || !symbols.containsKey(f[1] + " " + f[2])) continue;
                // Fields are grouped per resource class, and the TreeMap orders the nested classes
                // by name; f[0] supplies the Java type, int or int[].
                types.computeIfAbsent(f[1], k -> new StringBuilder()).append("    public static final ").append(f[0])
                        .append(' ').append(f[2]).append(" = ").append(symbols.get(f[1] + " " + f[2])).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + pkg + ";\npublic final class R {\n");
            types.forEach((t, body) -> src.append("  public static final class ").append(t).append(" {\n").append(body).append("  }\n"));
            Files.createDirectories(gen.resolve(dir));
            Files.writeString(gen.resolve(dir).resolve("R.java"), src.append("}\n"));
        }
    }

    /**
     * The child's output goes straight to this process's console; a non-zero exit stops the build
     * with the command line as the message.
     */
    static void run(List<String> cmd) throws Exception {
        if (new ProcessBuilder(cmd).inheritIO().start().waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd));
    }

    /**
     * Runs the older aapt to list the framework's resources and keeps each name between
     * android:attr/ and the next colon. The sorted names are cached in aarOut, so later builds
     * read the file instead of running aapt again.
     */
    static Set<String> frameworkAttrs(String framework) throws Exception {
        Path cache = aarOut.resolve("_framework_attrs.txt");
        if (!Files.exists(cache)) {
            Process p = new ProcessBuilder("aapt", "dump", "resources", framework).redirectErrorStream(true).start();
            Set<String> names = new TreeSet<>();
            Matcher m = Pattern.compile("android:attr/(\\w+):").matcher(new String(p.getInputStream().readAllBytes()));
            while (m.find()) names.add(m.group(1));
            p.waitFor();
            Files.write(cache, names);
        }
        return new HashSet<>(Files.readAllLines(cache));
    }

    static void fixRes(Path res) throws IOException {
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) { // API 30+ resources name framework resources that the API 29 one lacks
            // Paths are visited deepest first so that files are deleted before their directory.
            // Any path whose first segment under res/ has a -v3x qualifier is removed, e.g.
            // values-v31 with all its files; res itself relativizes to an empty string and stays.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList()))
                if (res.relativize(p).toString().split("/")[0].matches(".*-v3\\d.*")) Files.delete(p);
        }
        try (Stream<Path> s = Files.walk(res)) { files = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
        // Macros are collected from every XML file before any file is rewritten, since a reference
        // may sit in a different file from its definition.
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        for (Path f : files) {
            Matcher m = macro.matcher(Files.readString(f));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        Pattern macroRef = Pattern.compile("@macro/(\\w+)"), androidAttr = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"");
        for (Path f : files) {
            String text = Files.readString(f), orig = text;
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            // Definitions are stripped, then references are replaced for up to five passes so that
            // a macro whose value names another macro still resolves. An unknown name is put back
            // unchanged. quoteReplacement keeps $ and backslashes in values literal.
            text = macro.matcher(text).replaceAll("");
            for (int i = 0; i < 5 && text.contains("@macro/"); i++)
                text = macroRef.matcher(text).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
            // In values* directories, style items that set an unknown android: attribute are
            // dropped, and an <attr> naming one becomes a local float attribute instead:
            // android:foo turns into android_foo.
            if (values) {
                text = Pattern.compile("<item name=\"android:(\\w+)\"[^>]*>[^<]*</item>").matcher(text)
                        .replaceAll(r -> frameworkAttrs.contains(r.group(1)) ? Matcher.quoteReplacement(r.group()) : "");
                text = Pattern.compile("<attr name=\"android:(\\w+)\"").matcher(text)
                        .replaceAll(r -> frameworkAttrs.contains(r.group(1)) ? Matcher.quoteReplacement(r.group()) : "<attr format=\"float\" name=\"android_" + r.group(1) + "\"");
            } else {
                // In every other resource directory, each unknown android:foo="..." attribute is
                // removed together with the whitespace before it.
                text = androidAttr.matcher(text).replaceAll(r -> frameworkAttrs.contains(r.group(1)) ? Matcher.quoteReplacement(r.group()) : "");
            }
            if (!text.equals(orig)) Files.writeString(f, text);
        }
    }

    /**
     * Extracts regular files into dir, creating parent directories and replacing existing files.
     * Directory entries, names whose normalized path leaves dir (such as ../x) and the entry equal
     * to skip are passed over. A null skip passes over nothing.
     */
    static void unzip(InputStream in, Path dir, String skip) throws IOException {
        try (ZipInputStream z = new ZipInputStream(in)) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                if (e.isDirectory() || !out.startsWith(dir) || e.getName().equals(skip)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Copies a tree without overwriting, so the first caller to supply a path keeps it; a missing
     * source directory does nothing.
     */
    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path out = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(out);
                else if (!Files.exists(out)) Files.copy(p, out);
            }
        }
    }
}
