// Stand-in of the YamlAssist library (not served by any registry): hints for a YAML file that does not parse.
package me.ralrerix.advancedkits.libs.yamlassist;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.Mark;
import org.yaml.snakeyaml.error.MarkedYAMLException;
import org.yaml.snakeyaml.error.YAMLException;

public final class YamlAssist {

    /** "key:value" with no space after the key's colon. */
    private static final Pattern NO_SPACE_AFTER_COLON = Pattern.compile("^\\s*[^\\s#'\"\\-][^:'\"#]*:[^\\s:/]");
    /** The value part of "key: value" or "- value". */
    private static final Pattern VALUE = Pattern.compile("^\\s*(?:-\\s+|[^#'\"]*?:\\s+)");

    private YamlAssist() {
    }

    /** Readable hints for the file: where the parser stops and the common mistakes found on its lines. */
    public static List<String> getSuggestions(File file) {
        List<String> hints = new ArrayList<>();
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            hints.add("The file could not be read: " + e.getMessage());
            return hints;
        }
        try {
            new Yaml().load(String.join("\n", lines));
        } catch (MarkedYAMLException e) {
            Mark mark = e.getProblemMark() != null ? e.getProblemMark() : e.getContextMark();
            String where = mark == null ? "" : "Line " + (mark.getLine() + 1) + ", column " + (mark.getColumn() + 1) + ": ";
            hints.add(where + e.getProblem() + (e.getContext() == null ? "" : " (" + e.getContext() + ")"));
        } catch (YAMLException e) {
            hints.add(e.getMessage());
        }
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.trim().startsWith("#")) {
                continue;
            }
            if (line.indexOf('\t') >= 0) {
                hints.add("Line " + (i + 1) + " holds a tab; YAML indents with spaces only.");
            }
            if (NO_SPACE_AFTER_COLON.matcher(line).find()) {
                hints.add("Line " + (i + 1) + " needs a space after the colon (\"key: value\"): " + line.trim());
            }
            String value = VALUE.matcher(line).replaceFirst("").trim();
            if (!value.isEmpty() && (value.charAt(0) == '"' || value.charAt(0) == '\'')
                    && (value.length() == 1 || value.charAt(value.length() - 1) != value.charAt(0))) {
                hints.add("Line " + (i + 1) + " opens a quote (" + value.charAt(0) + ") that it does not close: " + line.trim());
            }
        }
        if (hints.isEmpty()) {
            hints.add("No common mistake was found in the file.");
        }
        return hints;
    }
}
