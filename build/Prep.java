// Build step run by Maven before compiling: stages the sources named in build/sources/*.txt (plus all of
// stubs/), unpacks the AAR libraries' classes into target/classes, and has aapt2 compile and link the
// libraries' and the app's resources into R classes and the resources apk that Robolectric loads.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class Prep {
    public static void main(String[] args) throws Exception {
        // The three arguments are the project directory, the build output directory and the
        // Android framework jar that aapt2 link takes with -I.
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        String framework = args[2];
        stageSources(base, target.resolve("staged-src"));
        Path classes = target.resolve("classes"), aarDir = target.resolve("aars");
        Files.createDirectories(classes);
        Files.createDirectories(aarDir);
        List<String> flats = new ArrayList<>();
        // R classes are generated for the core library's package, for app, and for every AAR
        // manifest package added below; the TreeSet drops duplicates and keeps the joined list
        // sorted.
        Set<String> packages = new TreeSet<>(List.of("jp.bralevio.android.core", "app"));
        String list = new String(Files.readAllBytes(target.resolve("aars.txt"))).trim();
        // aars.txt holds AAR paths joined by the platform path separator; an empty file gives no
        // AARs rather than one empty name.
        for (String aar : list.isEmpty() ? new String[0] : list.split(File.pathSeparator)) {
            String name = Paths.get(aar).getFileName().toString().replace(".aar", "");
            Path out = aarDir.resolve(name);
            // The .done3 marker is created only after unpacking and compiling succeed, so an AAR
            // whose run failed midway is redone next time, while finished ones are skipped.
            if (!Files.exists(out.resolve(".done3"))) {
                unzip(Paths.get(aar), out);
                List<Path> jars = new ArrayList<>();
                // The AAR's classes.jar and every jar under libs/ are unpacked into
                // target/classes, and a later jar overwrites same-named entries from an earlier
                // one.
                if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
                if (Files.isDirectory(out.resolve("libs")))
                    try (Stream<Path> s = Files.list(out.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
                for (Path jar : jars) unzip(jar, classes);
                Path res = out.resolve("res");
                // aapt2 compile is skipped for a res tree with no regular files, and then no .zip
                // exists for that AAR.
                if (Files.isDirectory(res) && hasFiles(res))
                    run("aapt2", "compile", "--dir", res.toString(), "-o", aarDir.resolve(name + ".zip").toString());
                Files.createFile(out.resolve(".done3"));
            }
            // Checked on every run, cached or not, so every AAR that has compiled resources is
            // linked.
            if (Files.exists(aarDir.resolve(name + ".zip"))) flats.add(aarDir.resolve(name + ".zip").toString());
            // The manifest must exist, or readAllBytes throws; a manifest with no package
            // attribute adds no extra package.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(Files.readAllBytes(out.resolve("AndroidManifest.xml"))));
            if (m.find()) packages.add(m.group(1));
        }
        Path appRes = base.resolve("src/main/res"), appZip = target.resolve("app-res.zip");
        // Deleted first so that, when the app has no resources, a zip left by an earlier run isn't
        // linked.
        Files.deleteIfExists(appZip);
        // --auto-add-overlay lets a later -R input add resources that no earlier input defines.
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "-I", framework,
                "--manifest", base.resolve("src/main/AndroidManifest.xml").toString(), "--auto-add-overlay"));
        // Library zips go first, in aars.txt order; the app's zip, if any, is appended after them.
        for (String f : flats) { link.add("-R"); link.add(f); }
        if (Files.isDirectory(appRes) && hasFiles(appRes)) {
            run("aapt2", "compile", "--dir", appRes.toString(), "-o", appZip.toString());
            link.add("-R"); link.add(appZip.toString());
        }
        Path gen = target.resolve("generated-sources/r");
        // Cleared so that R files for packages no longer in the list don't linger among the
        // generated sources.
        deleteTree(gen);
        Files.createDirectories(gen);
        link.addAll(List.of("--extra-packages", String.join(":", packages), "--java", gen.toString(),
                "-o", target.resolve("resources.ap_").toString()));
        run(link.toArray(new String[0]));
    }

    /** Copies each path listed in build/sources/*.txt (relative to src/main/java; "-path" leaves one out) and all of stubs/. */
    static void stageSources(Path base, Path staged) throws IOException {
        // Staging starts from an empty directory, so a source dropped from the lists also drops
        // out of the build.
        deleteTree(staged);
        Path src = base.resolve("src/main/java");
        List<String> include = new ArrayList<>(), exclude = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        try (Stream<Path> lists = Files.list(base.resolve("build/sources"))) {
            // Every file in build/sources is read in name order, and all their lines form one
            // list.
            for (Path l : (Iterable<Path>) lists.sorted()::iterator) lines.addAll(Files.readAllLines(l));
        }
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("-")) exclude.add(line.substring(1).trim()); else include.add(line);
        }
        // An exclusion matches a path or anything under it, whichever list it came from:
        // "-app/card" drops app/card/CardIcons.java and app/card/x/A.kt but keeps app/cardx/B.kt.
        for (String inc : include) copyTree(src, src.resolve(inc), staged, rel -> exclude.stream().noneMatch(e -> rel.equals(e) || rel.startsWith(e + "/")));
        // stubs/ is copied after the includes and unfiltered, so a stub at the same relative path
        // replaces the staged source.
        if (Files.isDirectory(base.resolve("stubs"))) copyTree(base.resolve("stubs"), base.resolve("stubs"), staged, rel -> true);
    }

    interface Filter { boolean keep(String rel); }

    static void copyTree(Path root, Path from, Path to, Filter filter) throws IOException {
        // An include that names a missing path stops the build instead of being skipped.
        if (!Files.exists(from)) throw new FileNotFoundException(from.toString());
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                // Paths are made relative to root, not from, so an included subdirectory keeps its
                // full package path; backslashes become slashes so exclusions match on every
                // platform.
                String rel = root.relativize(p).toString().replace('\\', '/');
                String n = p.getFileName().toString();
                if (!Files.isRegularFile(p) || !(n.endsWith(".kt") || n.endsWith(".java")) || !filter.keep(rel)) continue;
                Path dest = to.resolve(rel);
                Files.createDirectories(dest.getParent());
                Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Each entry is resolved under the target and normalized, and one whose path then
                // lies outside the target is skipped.
                Path dest = to.resolve(e.getName()).normalize();
                // From META-INF only service files and .kotlin_module files are kept.
                if (!dest.startsWith(to) || e.getName().startsWith("META-INF/") && !e.getName().startsWith("META-INF/services") && !e.getName().endsWith(".kotlin_module")) continue;
                if (e.isDirectory()) { Files.createDirectories(dest); continue; }
                Files.createDirectories(dest.getParent());
                // Class files go through toAndroidX before being written; other entries are copied
                // over any existing file.
                if (e.getName().endsWith(".class")) Files.write(dest, toAndroidX(in.readAllBytes()));
                else Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Support-library classes that older AARs (the swipe layout) use, and their AndroidX names. */
    static final String[][] ANDROIDX = {
        {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
        {"android/support/v4/widget/ViewDragHelper", "androidx/customview/widget/ViewDragHelper"},
        {"android/support/v4/widget/SimpleCursorAdapter", "androidx/cursoradapter/widget/SimpleCursorAdapter"},
        {"android/support/v4/widget/CursorAdapter", "androidx/cursoradapter/widget/CursorAdapter"},
        {"android/support/v4/view/", "androidx/core/view/"},
        {"android/support/annotation/", "androidx/annotation/"},
    };

    /** Renames the support classes in a class file's constant pool to AndroidX, as Android's build does for old AARs. */
    static byte[] toAndroidX(byte[] bytes) throws IOException {
        // ISO-8859-1 turns each byte into one char, so this finds the ASCII text in the raw bytes;
        // a class without it is returned unparsed.
        if (!new String(bytes, "ISO-8859-1").contains("android/support/")) return bytes;
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buf);
        // Copies the magic number, then the minor and major version.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        // Pool entries are numbered from 1 to count - 1, hence the loop's start.
        int count = in.readUnsignedShort();
        out.writeShort(count);
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            // Tag 1 is a Utf8 entry; readUTF and writeUTF use the class file's two-byte length and
            // modified UTF-8, so a renamed entry is written with its new length, e.g.
            // Landroid/support/v4/view/ViewCompat; becomes Landroidx/core/view/ViewCompat;.
            if (tag == 1) {
                String text = in.readUTF();
                for (String[] m : ANDROIDX) text = text.replace(m[0], m[1]);
                out.writeUTF(text);
                continue;
            }
            // Fixed payload sizes by tag, following the class file format; tags 5 and 6 (long and
            // double) take eight bytes.
            int size = tag == 5 || tag == 6 ? 8 : tag == 15 ? 3 : tag == 7 || tag == 8 || tag == 16 || tag == 19 || tag == 20 ? 2 : 4;
            out.write(in.readNBytes(size));
            // Long and double entries use two pool indices, so the unused second one is skipped.
            if (size == 8) i++;
        }
        // The rest of the class refers to pool entries by index, not byte offset, so it is copied
        // unchanged even when Utf8 lengths changed.
        out.write(in.readAllBytes());
        return buf.toByteArray();
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order deletes children before their parent, so each directory is empty
            // when its turn comes.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static void run(String... cmd) throws Exception {
        // inheritIO sends aapt2's output to the build log; a non-zero exit fails the whole step.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd));
    }
}
