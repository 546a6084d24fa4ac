/*
 * Rewrites a jar so its compiled classes refer to AndroidX and Material classes instead of old
 * support-library ones. main copies the input jar into the output jar one entry at a time. Each
 * .class entry is parsed with ASM, passed through a ClassRemapper whose map method looks names up
 * in MAP, and written back; every other entry is copied byte for byte. MAP is read in insertion
 * order and the first key that is a prefix of a name wins, so longer keys must come before shorter
 * keys that start the same way.
 */
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.Remapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Moves a library jar built on the old Android support library onto AndroidX, as Gradle's jetifier
 * does for such AARs: every class reference under android/support is renamed to its AndroidX class.
 * Called by build/android-res.sh. usage: java -cp asm.jar:asm-commons.jar Jetify.java in.jar out.jar
 */
public class Jetify {
    /**
     * Maps a prefix of a slash-separated internal name to its replacement. Keys are plain
     * prefixes, so nested classes match too: android/support/design/widget/AppBarLayout$Behavior
     * becomes com/google/android/material/appbar/AppBarLayout$Behavior.
     */
    static final Map<String, String> MAP = new LinkedHashMap<>();
    static {
        MAP.put("android/support/annotation/", "androidx/annotation/");
        MAP.put("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout");
        MAP.put("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout");
        MAP.put("android/support/v4/app/", "androidx/fragment/app/");
        MAP.put("android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat");
        // Must stay above the android/support/v4/view/ entry, or ViewPager would become
        // androidx/core/view/ViewPager.
        MAP.put("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager");
        MAP.put("android/support/v4/view/", "androidx/core/view/");
        MAP.put("android/support/v4/widget/", "androidx/core/widget/");
        MAP.put("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView");
    }

    public static void main(String[] args) throws Exception {
        Remapper remapper = new Remapper() {
            @Override
            public String map(String name) {
                for (Map.Entry<String, String> e : MAP.entrySet()) {
                    if (name.startsWith(e.getKey())) {
                        // Keeps whatever follows the matched prefix:
                        // android/support/v4/view/ViewCompat gives androidx/core/view/ViewCompat.
                        return e.getValue() + name.substring(e.getKey().length());
                    }
                }
                // A name with no matching prefix, such as java/lang/String, is returned unchanged.
                return name;
            }
        };
        // Both arguments are required: the input jar first, then the output jar.
        Path in = Paths.get(args[0]);
        Path out = Paths.get(args[1]);
        try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(Files.newOutputStream(out))) {
            for (ZipEntry entry; (entry = zin.getNextEntry()) != null; ) {
                byte[] data = readAll(zin);
                if (entry.getName().endsWith(".class")) {
                    // With flags 0, max stack, max locals and frames are carried over from the
                    // reader rather than recomputed, since renaming does not change them.
                    ClassWriter writer = new ClassWriter(0);
                    new ClassReader(data).accept(new ClassRemapper(writer, remapper), 0);
                    data = writer.toByteArray();
                }
                // The new entry carries only the name, so other fields of the input entry, such as
                // its time, are not copied.
                zout.putNextEntry(new ZipEntry(entry.getName()));
                zout.write(data);
                zout.closeEntry();
            }
        }
    }

    static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        // Reads until the current zip entry is exhausted; at that point read returns -1, and the
        // next getNextEntry moves on to the following entry.
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }
}
