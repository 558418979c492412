/*
 * Reads the whole file at the given path into memory and returns its MD5 digest as lowercase hex,
 * which is 32 characters for the 16-byte digest.
 */
package gen;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Lowercase hex MD5 checksums of files.
 */
public class MD5 {
    public static String getMD5Checksum(String path) throws IOException, NoSuchAlgorithmException {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(Path.of(path))));
    }
}
