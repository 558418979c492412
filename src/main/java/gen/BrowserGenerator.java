/*
 * Rebuilds the script index by compiling scripts in the scripts directory and writing their
 * metadata to index.json. It first deletes old .cds output and renames each .ds-src file back to
 * .ds, so sources set aside by an earlier run are compiled again. Each .ds source is parsed, given
 * a random browser id if it has none, gzip-compiled to a .cds file and then renamed to .ds-src.
 * One JSON object per script is collected into an array, and the file is written once after the
 * loop.
 */
package gen;

import org.json.JSONArray;
import org.json.JSONObject;
import lombok.SneakyThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

public class BrowserGenerator {
    @SneakyThrows
    public static void main(String[] args) {
        // load script dir
        JSONArray index = new JSONArray();
        File toIndex;

        File scriptDir = new File("scripts");

        if(!scriptDir.isDirectory()) {
            return;
        }

        File indexFile = new File("index.json");

        // first delete any existing cds files
        Arrays.stream(scriptDir.listFiles(sc -> sc.isFile() && sc.getName().endsWith(".cds"))).forEach(File::delete);

        // and rename any .ds-src files
        Arrays.stream(scriptDir.listFiles(sc -> sc.isFile() && sc.getName().endsWith(".ds-src"))).forEach(sc -> {
            String n = sc.getAbsolutePath();
            // Cutting the last four characters strips "-src", so "a.ds-src" becomes "a.ds".
            sc.renameTo(new File(n.substring(0, n.length() - 4)));
        });

        // now map scripts and compile
        for(File sc : scriptDir.listFiles(sc -> sc.isFile() && (sc.getName().endsWith(".ds") || sc.getName().endsWith(".cds")))) {
            DarkScript ds = new DarkScript(sc);

            ds.parse(false, null, null);

            DarkScript.ModifyContext ctx = ds.getContext();

            // assign a browser id if missing
            if(ctx.browserId == null) {
                // The assignment inside the call also sets ctx.browserId, so the "bid" field below
                // gets the new UUID rather than null.
                ctx.lines.add(2, new DarkScript.DarkLine(ctx.browserId = UUID.randomUUID(), DarkScript.LineFunction.BROWSER_ID, 3));
            }

            if(sc.getName().endsWith(".ds")) {
                sysouti("Compiling " + sc.getName() + "...");
                String path = sc.getAbsolutePath();
                if(path.endsWith(".ds")) {
                    // Replaces the trailing "ds" with "cds", so "foo.ds" becomes "foo.cds".
                    path = path.substring(0, path.length() - 2)+"cds";
                }
                File file = new File(path);
                try (GZIPOutputStream gzip = new GZIPOutputStream(new FileOutputStream(file))) {
                    DarkCompiler.compile(ds, gzip);
                    // Renaming the source to .ds-src keeps it out of this listing and lets the
                    // next run restore it.
                    sc.renameTo(new File(sc.getAbsolutePath()+"-src"));
                    // index the compiled file
                    toIndex = file;
                } catch (IOException e) {
                    e.printStackTrace();
                    // The partly written .cds file is removed, and the source is indexed instead.
                    file.delete();
                    // fall back to the source file
                    toIndex = sc;
                }
                sysout(" ok.");
            } else {
                toIndex = sc;
            }

            // map to index
            JSONObject info = new JSONObject();
            // A null field in the parsed context throws here, and the script is then left out of
            // the index.
            try {
                info.put("file", toIndex.getName());
                info.put("id", ctx.id.toString());
                info.put("name", ctx.name.toString());
                info.put("description", ctx.description.toString());
                info.put("icon", ctx.icon.toString());
                info.put("bid", ctx.browserId.toString());
                info.put("md5", MD5.getMD5Checksum(toIndex.getAbsolutePath()));

                JSONArray deps = new JSONArray();
                if(ctx.dependencies != null) {
                    for(String dep : ctx.dependencies) {
                        deps.put(dep);
                    }
                }

                // The "deps" key is written only when the script declares at least one dependency.
                if(!deps.isEmpty()) {
                    info.put("deps", deps);
                }
            } catch(NullPointerException npe) {
                syserr("Invalid .ds candidate: "+sc.getName());
                continue;
            }

            index.put(info);

            sysout("Added " + toIndex.getName() + " to index.");
        }

        // getBytes() uses the platform default charset, so non-ASCII metadata is encoded however
        // that charset encodes it.
        try(FileOutputStream out = new FileOutputStream(indexFile)) {
            out.write(index.toString().getBytes());
        } catch(IOException io) {
            io.printStackTrace();
        }
    }

    /**
     * Prints with no newline, so the " ok." printed after compiling appears on the same line.
     */
    private static void sysouti(String ln) {
        System.out.print(ln);
        System.out.flush();
    }

    private static void sysout(String ln) {
        System.out.println(ln);
        System.out.flush();
    }

    private static void syserri(String ln) {
        System.err.print(ln);
        System.err.flush();
    }

    private static void syserr(String ln) {
        System.err.println(ln);
        System.err.flush();
    }
}
