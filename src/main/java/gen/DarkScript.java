/*
 * Reads a script file one line at a time. A line that starts with a "#name " prefix matching a
 * LineFunction sets that header in a fresh ModifyContext. Every line, header or code, is also
 * recorded in order as a numbered DarkLine. getContext returns null until parse has run, and each
 * parse call replaces the previous context. parse never reads its execute, source and target
 * arguments.
 */
package gen;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A .ds script file; parsing reads its header lines and code lines into a context.
 */
public class DarkScript {
    public DarkScript(File file) {
        this.file = file;
    }

    public void parse(boolean execute, Object source, Object target) throws IOException {
        context = new ModifyContext();
        for(String text : Files.readAllLines(file.toPath())) {
            LineFunction function = LineFunction.CODE;
            String value = text;
            for(LineFunction candidate : LineFunction.values()) {
                // The prefix is "#", the lowercased constant name and one space, e.g. BROWSER_ID
                // gives "#browser_id ", so a bare "#name" with nothing after it stays a CODE line.
                String prefix = "#" + candidate.name().toLowerCase() + " ";
                if(candidate != LineFunction.CODE && text.startsWith(prefix)) {
                    function = candidate;
                    value = text.substring(prefix.length());
                }
            }
            // Repeated single-value headers overwrite each other so the last one wins, while each
            // DEPENDENCY line is appended.
            switch(function) {
                case ID -> context.id = value;
                case NAME -> context.name = value;
                case DESCRIPTION -> context.description = value;
                case ICON -> context.icon = value;
                // UUID.fromString throws IllegalArgumentException on a malformed id, which aborts
                // the whole parse.
                case BROWSER_ID -> context.browserId = UUID.fromString(value);
                case DEPENDENCY -> context.dependencies.add(value);
            }
            // The number is the list size plus one, so the first line is 1; a BROWSER_ID line
            // stores the parsed UUID instead of its text.
            context.lines.add(new DarkLine(function == LineFunction.BROWSER_ID ? context.browserId : value, function, context.lines.size() + 1));
        }
    }

    public ModifyContext getContext() {
        return context;
    }

    /**
     * What a header line sets, or CODE for any other line.
     */
    public enum LineFunction {
        CODE, ID, NAME, DESCRIPTION, ICON, BROWSER_ID, DEPENDENCY
    }

    /**
     * One line of a script, numbered from 1.
     */
    public static class DarkLine {
        public DarkLine(Object value, LineFunction function, int line) {
            this.value = value;
            this.function = function;
            this.line = line;
        }

        final Object value;
        final LineFunction function;
        final int line;
    }

    /**
     * What parsing a script found: its header values and all its lines.
     */
    public static class ModifyContext {
        final List<DarkLine> lines = new ArrayList<>();
        final List<String> dependencies = new ArrayList<>();
        UUID browserId;
        String id;
        String name;
        String description;
        String icon;
    }

    final File file;
    ModifyContext context;
}
