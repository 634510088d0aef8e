/*
 * Copies the jar named by the first argument to the path in the second, rewriting type references
 * inside each .class entry with ASM and copying other entries byte for byte.
 */
import java.io.*;
import java.util.zip.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/** Build tool (tools/build-res.sh): copies a jar, renaming org/jetbrains/kotlin/com/intellij/** to com/intellij/** (undoes kotlin-compiler-embeddable relocation). */
public class Unrelocate {
  public static void main(String[] a) throws Exception {
    Remapper m = new Remapper() {
      @Override public String map(String n) {
        // Drops only the leading prefix, so org/jetbrains/kotlin/com/intellij/psi/Foo becomes
        // com/intellij/psi/Foo; any other name passes through unchanged.
        return n.startsWith("org/jetbrains/kotlin/com/intellij/") ? n.substring("org/jetbrains/kotlin/".length()) : n;
      }
    };
    try (ZipInputStream in = new ZipInputStream(new FileInputStream(a[0]));
         ZipOutputStream out = new ZipOutputStream(new FileOutputStream(a[1]))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        byte[] b = in.readAllBytes();
        if (e.getName().endsWith(".class")) {
          // Flags of 0 skip recomputing frames and stack sizes, since renaming types leaves them
          // unchanged.
          ClassReader cr = new ClassReader(b); ClassWriter cw = new ClassWriter(0);
          cr.accept(new ClassRemapper(cw, m), 0); b = cw.toByteArray();
        }
        // A fresh entry keeps the old name but drops the size and checksum read from the input,
        // which rewritten bytes no longer match.
        out.putNextEntry(new ZipEntry(e.getName())); out.write(b); out.closeEntry();
      }
    }
  }
}
