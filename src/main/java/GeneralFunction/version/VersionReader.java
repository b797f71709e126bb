package GeneralFunction.version;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Reads the firmware version that the camera writes into its MP4 files, as the comment item
 * (moov/udta/meta/ilst/"©cmt"/data) of the file's metadata.
 */
public class VersionReader {
    private static final String[] PATH = {"moov", "udta", "meta", "ilst", "\u00a9cmt", "data"};

    public VersionResult read(String path) {
        VersionResult result = new VersionResult();
        // Stays -2 unless every box on PATH is found and its text read.
        result.code = -2;
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long start = 0;
            long end = file.length();
            for (int level = 0; level < PATH.length; level++) {
                // Each level searches only inside the box found at the level before.
                long[] box = find(file, start, end, PATH[level]);
                if (box == null) {
                    return result;
                }
                // meta is a full box: 4 bytes of version and flags before its children
                start = box[0] + 8 + (PATH[level].equals("meta") ? 4 : 0);
                end = box[1];
            }
            // data: 4 bytes type, 4 bytes locale, then the text
            byte[] text = new byte[(int) (end - start - 8)];
            file.seek(start + 8);
            file.readFully(text);
            result.version = new String(text, StandardCharsets.UTF_8);
            result.code = 0;
        } catch (IOException | RuntimeException e) {
            result.code = -1;
        }
        return result;
    }

    /** {start, end} of the first box of that type between start and end. */
    private long[] find(RandomAccessFile file, long start, long end, String type) throws IOException {
        byte[] name = new byte[4];
        while (start + 8 <= end) {
            file.seek(start);
            // The 32-bit size is unsigned. 1 means a 64-bit size follows the type, and 0 means the
            // box runs to end.
            long size = file.readInt() & 0xffffffffL;
            file.readFully(name);
            if (size == 1) {
                size = file.readLong();
            } else if (size == 0) {
                size = end - start;
            }
            // A size below the 8-byte header would never move start forward, so the search gives
            // up.
            if (size < 8) {
                return null;
            }
            if (new String(name, StandardCharsets.ISO_8859_1).equals(type)) {
                return new long[]{start, start + size};
            }
            start += size;
        }
        return null;
    }
}
