/*
 * Runs BrowserGenerator.main twice on three freshly written scripts, then checks the index.json it
 * writes against the compiled .cds files. checkIndex checks each entry's checksum and that its
 * gunzipped file contains its bid, then returns the entries keyed by id. It expects a script
 * without a #name header to be left out of the index, and every source .ds file to be renamed to
 * .ds-src.
 */
package gen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs BrowserGenerator as a user does, on a scripts folder in the working directory (target/).
 */
class BrowserGeneratorTest {
    @Test
    void compilesScriptsAndWritesIndex() throws Exception {
        File scripts = new File("scripts");
        scripts.mkdirs();
        // Leftovers from earlier runs are deleted so that only the three scripts below can reach
        // the index.
        for(File old : scripts.listFiles()) {
            old.delete();
        }
        String bid = "123e4567-e89b-12d3-a456-426614174000";
        Files.writeString(Path.of("scripts/full.ds"), "#id full\n#name Full\n#description Every header\n#icon full.png\n#browser_id " + bid + "\n#dependency a\n#dependency b\nprint 1\n");
        Files.writeString(Path.of("scripts/plain.ds"), "#id plain\n#name Plain\n#description No bid\n#icon plain.png\nprint 2\n");
        Files.writeString(Path.of("scripts/noname.ds"), "#id noname\n#description No name\n#icon x.png\n");

        BrowserGenerator.main(new String[0]);
        String generated = checkIndex(bid).get("plain").getString("bid");

        BrowserGenerator.main(new String[0]);
        // plain has no #browser_id header, so a random bid is expected, and it must differ on the
        // second run, which starts with only .ds-src files present.
        assertNotEquals(generated, checkIndex(bid).get("plain").getString("bid"));
    }

    private static Map<String, JSONObject> checkIndex(String bid) throws Exception {
        JSONArray index = new JSONArray(Files.readString(Path.of("index.json")));
        Map<String, JSONObject> byId = new HashMap<>();
        for(int i = 0; i < index.length(); i++) {
            JSONObject entry = index.getJSONObject(i);
            byId.put(entry.getString("id"), entry);
            File cds = new File("scripts", entry.getString("file"));
            // The checksum covers the compressed .cds bytes, not the source text.
            assertEquals(HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(Files.readAllBytes(cds.toPath()))), entry.getString("md5"));
            try(GZIPInputStream in = new GZIPInputStream(new FileInputStream(cds))) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(entry.getString("bid")));
            }
            UUID.fromString(entry.getString("bid"));
        }
        // Only full and plain are indexed, because noname lacks a #name header.
        assertEquals(2, index.length());
        JSONObject full = byId.get("full");
        assertEquals("full.cds", full.getString("file"));
        assertEquals("Full", full.getString("name"));
        assertEquals("Every header", full.getString("description"));
        assertEquals("full.png", full.getString("icon"));
        assertEquals(bid, full.getString("bid"));
        assertEquals(List.of("a", "b"), full.getJSONArray("deps").toList());
        JSONObject plain = byId.get("plain");
        assertEquals("plain.cds", plain.getString("file"));
        assertEquals("Plain", plain.getString("name"));
        // With no #dependency lines, the deps key must be absent rather than an empty array.
        assertFalse(plain.has("deps"));
        for(String name : List.of("full", "plain", "noname")) {
            assertTrue(new File("scripts", name + ".ds-src").isFile());
            assertFalse(new File("scripts", name + ".ds").exists());
        }
        return byId;
    }
}
