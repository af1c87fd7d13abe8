// Build step: makes kotlin-android-extensions (built for kotlin-compiler-embeddable, IntelliJ classes relocated)
// loadable by kotlin-maven-plugin's plain compiler, by rewriting the relocated prefix in every class's constant pool.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.zip.*;

public class UnshadeKotlinPlugin {
    static final String FROM = "org/jetbrains/kotlin/com/intellij/", TO = "com/intellij/";

    public static void main(String[] args) throws IOException {
        File in = new File(args[0]), out = new File(args[1]);
        // Skips the work when the output is at least as new as the input jar.
        if (out.exists() && out.lastModified() >= in.lastModified()) return;
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(in));
             ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(out))) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                // Each entry keeps its name, and only .class entries are changed; the new ZipEntry
                // carries no metadata other than the name.
                byte[] data = zin.readAllBytes();
                if (e.getName().endsWith(".class")) data = rewrite(data);
                zout.putNextEntry(new ZipEntry(e.getName()));
                zout.write(data);
            }
        }
    }

    /**
     * Walks the class file's constant pool and rewrites only its UTF-8 entries, which hold class
     * names and descriptors; everything after the pool is copied byte for byte. The 34-byte prefix
     * becomes 13 bytes, so each match shortens a string by 21 and the two-byte length cannot
     * overflow.
     */
    static byte[] rewrite(byte[] b) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
        ByteArrayOutputStream bos = new ByteArrayOutputStream(b.length);
        DataOutputStream out = new DataOutputStream(bos);
        // Copies the magic number and the two version fields.
        out.writeInt(in.readInt());
        out.writeInt(in.readInt());
        int count = in.readUnsignedShort();
        out.writeShort(count);
        // Pool indices start at 1, and count is one more than the number of slots.
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1 -> {
                    byte[] s = new byte[in.readUnsignedShort()];
                    in.readFully(s);
                    // ISO-8859-1 maps each byte to one char and back, so the modified UTF-8 bytes
                    // are unchanged apart from the replaced ASCII prefix.
                    String str = new String(s, StandardCharsets.ISO_8859_1).replace(FROM, TO);
                    byte[] r = str.getBytes(StandardCharsets.ISO_8859_1);
                    out.writeShort(r.length);
                    out.write(r);
                }
                case 7, 8, 16, 19, 20 -> out.writeShort(in.readUnsignedShort());
                case 15 -> { out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); }
                case 3, 4, 9, 10, 11, 12, 17, 18 -> out.writeInt(in.readInt());
                // Long and double constants take two pool slots, so the index skips one.
                case 5, 6 -> { out.writeLong(in.readLong()); i++; }
                // The size of an entry with an unknown tag can't be known, so the pool can't be
                // walked past it.
                default -> throw new IOException("constant pool tag " + tag);
            }
        }
        out.write(in.readAllBytes());
        return bos.toByteArray();
    }
}
