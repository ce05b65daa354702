/*
 * Build step, run by the pom with `java tools/UnpackAars.java AAR_DIR CLASSES_DIR R_SOURCES_DIR`.
 * Maven puts no AAR on a class path, so this unpacks each AAR's classes.jar into CLASSES_DIR and
 * writes the library R classes (which AARs do not carry) from each R.txt into R_SOURCES_DIR. The
 * ids in an R.txt are placeholders that repeat across libraries, so every type and name gets one
 * value of its own, shared by all libraries that name it; styleable indexes and arrays stay.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path classes = Paths.get(args[1]);
        Map<String, Integer> ids = new HashMap<>();
        // package -> type -> name -> field declaration
        Map<String, Map<String, Map<String, String>>> packages = new TreeMap<>();
        try (DirectoryStream<Path> aars = Files.newDirectoryStream(Paths.get(args[0]), "*.aar")) {
            for (Path aar : aars) {
                String manifest, rTxt;
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    ZipEntry jar = zip.getEntry("classes.jar");
                    if (jar != null) unzip(zip.getInputStream(jar), classes);
                    manifest = read(zip, "AndroidManifest.xml");
                    rTxt = read(zip, "R.txt");
                }
                Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (!pkg.find() || rTxt.isBlank()) continue;
                Map<String, Map<String, String>> types = packages.computeIfAbsent(pkg.group(1), k -> new TreeMap<>());
                for (String line : rTxt.split("\n")) {
                    // "int id name 0x7f0b0001", "int styleable Name_attr 0" or "int[] styleable Name { 0x7f.., .. }"
                    String[] f = line.trim().split(" ", 4);
                    if (f.length < 4) continue;
                    String value = f[0].equals("int[]") || f[1].equals("styleable") ? f[3]
                        : String.format("0x%08x", ids.computeIfAbsent(f[1] + "/" + f[2], k -> 0x7e000001 + ids.size()));
                    types.computeIfAbsent(f[1], k -> new TreeMap<>())
                        .put(f[2], "        public static " + f[0] + " " + f[2] + " = " + value + ";\n");
                }
            }
        }
        for (Map.Entry<String, Map<String, Map<String, String>>> p : packages.entrySet()) {
            StringBuilder out = new StringBuilder("package " + p.getKey() + ";\n\npublic final class R {\n");
            for (Map.Entry<String, Map<String, String>> type : p.getValue().entrySet()) {
                out.append("    public static final class ").append(type.getKey()).append(" {\n");
                type.getValue().values().forEach(out::append);
                out.append("    }\n");
            }
            Path file = Paths.get(args[2], p.getKey().replace('.', '/'), "R.java");
            Files.createDirectories(file.getParent());
            Files.write(file, out.append("}\n").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(ZipFile zip, String name) throws IOException {
        ZipEntry e = zip.getEntry(name);
        if (e == null) return "";
        try (InputStream in = zip.getInputStream(e)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void unzip(InputStream jar, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(jar)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                Path file = to.resolve(e.getName());
                Files.createDirectories(file.getParent());
                Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
