// Stand-in for Forge's ForgeConfigSpec: builds typed values in sections and keeps them in a TOML file.
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

/**
 * Builder gathers values under dotted section paths and build freezes them; save and load then
 * carry them through hand-written TOML-style text, where Forge's spec wraps a NightConfig config
 * instead.
 */
public class ForgeConfigSpec {
    /** Comments of the sections, by dotted path, in the order they were pushed. */
    private final Map<String, String[]> sectionComments;
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, String[]> sectionComments, List<ConfigValue<?>> values) {
        this.sectionComments = sectionComments;
        this.values = values;
    }

    /** Writes every section and value, each under its comments and range. */
    public void save(Path file) throws IOException {
        StringBuilder out = new StringBuilder();
        String section = null;
        for (ConfigValue<?> v : values) {
            String s = String.join(".", v.path.subList(0, v.path.size() - 1));
            if (!s.equals(section)) {
                section = s;
                if (!s.isEmpty()) {
                    out.append('\n');
                    for (String c : sectionComments.getOrDefault(s, new String[0])) out.append("#").append(c).append('\n');
                    out.append('[').append(s).append("]\n");
                }
            }
            for (String c : v.comment) out.append("\t#").append(c).append('\n');
            if (v.range != null) out.append("\t#Range: ").append(v.range).append('\n');
            out.append('\t').append(v.path.get(v.path.size() - 1)).append(" = ").append(v.get()).append('\n');
        }
        Files.createDirectories(file.toAbsolutePath().getParent());
        Files.writeString(file, out.toString(), StandardCharsets.UTF_8);
    }

    /**
     * Reads the file: a value that parses is taken, a number out of its range corrected to the
     * nearest bound, anything else goes back to its default. Returns true when some value had to
     * be corrected.
     */
    public boolean load(Path file) throws IOException {
        Map<String, String> read = new HashMap<>();
        String section = "";
        for (String raw : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String line = raw.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line.substring(1, line.length() - 1).strip();
                continue;
            }
            int eq = line.indexOf('=');
            if (eq < 0) continue;
            String key = line.substring(0, eq).strip();
            read.put(section.isEmpty() ? key : section + "." + key, line.substring(eq + 1).strip());
        }
        boolean corrected = false;
        for (ConfigValue<?> v : values) {
            if (!v.parseAndSet(read.get(String.join(".", v.path)))) corrected = true;
        }
        return corrected;
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String[] comment;
        private final String range;
        private final Class<T> type;
        private final UnaryOperator<T> correct;
        private T value;

        ConfigValue(List<String> path, T defaultValue, String[] comment, String range, Class<T> type, UnaryOperator<T> correct) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.range = range;
            this.type = type;
            this.correct = correct;
            this.value = defaultValue;
        }

        /**
         * Returns the default until a load sets the value, whereas Forge's ConfigValue throws
         * IllegalStateException when read before its config is loaded.
         */
        public T get() {
            return value;
        }

        public void set(T newValue) {
            value = newValue;
        }

        /** False when the text was not kept as written: missing or unreadable (the default) or out of range (the bound). */
        private boolean parseAndSet(@Nullable String text) {
            T parsed = text == null ? null : parse(text);
            value = parsed == null ? defaultValue : correct.apply(parsed);
            return parsed != null && value.equals(parsed);
        }

        @Nullable
        private T parse(String text) {
            try {
                if (type == Boolean.class) return text.equals("true") || text.equals("false") ? type.cast(Boolean.valueOf(text)) : null;
                if (type == Integer.class) return type.cast(Integer.valueOf(text));
                if (type == Double.class) return type.cast(Double.valueOf(text));
                return type.cast(text);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def, String[] comment) {
            super(path, def, comment, null, Boolean.class, v -> v);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int def, int min, int max, String[] comment) {
            super(path, def, comment, min + " ~ " + max, Integer.class, v -> Math.max(min, Math.min(max, v)));
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double def, double min, double max, String[] comment) {
            super(path, def, comment, min + " ~ " + max, Double.class, v -> Math.max(min, Math.min(max, v)));
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final Map<String, String[]> sectionComments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] comment = new String[0];

        public Builder comment(String... lines) {
            comment = lines;
            return this;
        }

        /** The GUI translation key; the file has no use for it. */
        public Builder translation(String key) {
            return this;
        }

        public Builder push(String name) {
            currentPath.addAll(Arrays.asList(name.split("\\.")));
            sectionComments.put(String.join(".", currentPath), takeComment());
            return this;
        }

        public Builder pop() {
            return pop(1);
        }

        public Builder pop(int count) {
            if (count > currentPath.size()) throw new IllegalArgumentException("Attempted to pop more elements than are on the stack");
            for (int i = 0; i < count; i++) currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, takeComment()));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max, takeComment()));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, min, max, takeComment()));
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalArgumentException("Missing pop before build: " + currentPath);
            return new ForgeConfigSpec(sectionComments, List.copyOf(values));
        }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(currentPath);
            p.addAll(Arrays.asList(name.split("\\.")));
            return List.copyOf(p);
        }

        private String[] takeComment() {
            String[] c = comment;
            comment = new String[0];
            return c;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }
}
