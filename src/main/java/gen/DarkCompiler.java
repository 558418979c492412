package gen;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a parsed script's lines in binary form: the line count, then each line's function, number
 * and value.
 */
public class DarkCompiler {
    public static void compile(DarkScript script, OutputStream out) throws IOException {
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(script.getContext().lines.size());
        for(DarkScript.DarkLine line : script.getContext().lines) {
            data.writeByte(line.function.ordinal());
            data.writeInt(line.line);
            data.writeUTF(line.value.toString());
        }
        data.flush();
    }
}
