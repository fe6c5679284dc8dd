// Stand-in for Forge's ForgeConfigSpec: a tree of typed, ranged and commented options bound to a night-config file.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> options;
    private final Map<List<String>, String> sectionComments;
    private final Config values = Config.inMemoryUniversal();
    private CommentedConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> options, Map<List<String>, String> sectionComments) {
        this.options = options;
        this.sectionComments = sectionComments;
        for (ConfigValue<?> option : options) {
            option.spec = this;
            values.set(option.path, option);
        }
    }

    public void afterReload() {
        options.forEach(option -> option.cached = null);
    }

    /** Sets every missing or invalid option to its default or clamps it into range, and writes the comments. */
    public int correct(CommentedConfig config) {
        int count = 0;
        // Unlike Forge's correct, which deletes keys the spec does not define, this loop visits
        // only the defined options, so extra keys stay in the file.
        for (ConfigValue<?> option : options) {
            Object raw = config.get(option.path);
            Object fixed = option.correct(raw);
            if (!Objects.equals(raw, fixed)) {
                config.set(option.path, fixed);
                count++;
            }
            if (option.comment != null) {
                config.setComment(option.path, option.comment);
            }
        }
        sectionComments.forEach((path, comment) -> {
            if (config.contains(path)) {
                config.setComment(path, comment);
            }
        });
        return count;
    }

    public UnmodifiableConfig getValues() {
        return values;
    }

    public void save() {
        if (config == null) {
            throw new IllegalStateException("No config file is bound to this spec yet");
        }
        if (config instanceof FileConfig file) {
            file.save();
        }
    }

    public void setConfig(CommentedConfig config) {
        this.config = config;
        // A file with options missing or out of range is mended and written back.
        if (config != null && correct(config) > 0 && config instanceof FileConfig file) {
            file.save();
        }
        afterReload();
    }

    @Override
    public void acceptConfig(CommentedConfig data) {
        setConfig(data);
    }

    public static class Builder {
        private final List<ConfigValue<?>> options = new ArrayList<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<String> currentPath = new ArrayList<>();
        private String comment;

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(List.copyOf(options), sectionComments);
        }

        public ForgeConfigSpec.Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public ForgeConfigSpec.Builder comment(String... comment) {
            return comment(String.join("\n", comment));
        }

        public ForgeConfigSpec.BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(), path, defaultValue, null, null);
        }

        public ForgeConfigSpec.DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(), path, defaultValue, min, max);
        }

        public ForgeConfigSpec.IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(), path, defaultValue, min, max);
        }

        public ForgeConfigSpec.LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(new LongValue(), path, defaultValue, min, max);
        }

        public ForgeConfigSpec.Builder pop(int count) {
            for (int i = 0; i < count; i++) {
                currentPath.remove(currentPath.size() - 1);
            }
            return this;
        }

        public ForgeConfigSpec.Builder push(List<String> path) {
            currentPath.addAll(path);
            if (comment != null) {
                sectionComments.put(List.copyOf(currentPath), comment);
                comment = null;
            }
            return this;
        }

        /**
         * Unlike Forge's defineInRange, which adds a line stating the range to the option's
         * comment, only the text set by comment() is stored here.
         */
        private <T, V extends ConfigValue<T>> V add(V option, String path, T defaultValue, T min, T max) {
            List<String> fullPath = new ArrayList<>(currentPath);
            fullPath.addAll(Arrays.asList(path.split("\\.")));
            if (min != null && (((Comparable<T>) defaultValue).compareTo(min) < 0 || ((Comparable<T>) defaultValue).compareTo(max) > 0)) {
                throw new IllegalArgumentException("Default of " + path + " is out of range");
            }
            ConfigValue<T> value = option;
            value.path = List.copyOf(fullPath);
            value.defaultValue = defaultValue;
            value.min = min;
            value.max = max;
            value.comment = comment;
            comment = null;
            options.add(value);
            return option;
        }
    }

    public static class ConfigValue<T> {
        private ForgeConfigSpec spec;
        private List<String> path;
        private T defaultValue;
        private T min;
        private T max;
        private String comment;
        private T cached;

        public T get() {
            if (spec == null || spec.config == null) {
                return defaultValue;
            }
            if (cached == null) {
                // This stub clamps and type-checks the stored value on read; Forge's get returns
                // the stored value, with numbers converted to the option's type, without clamping
                // it into the range.
                cached = correct(spec.config.get(path));
            }
            return cached;
        }

        public void set(T value) {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("No config file is bound to " + String.join(".", path) + " yet");
            }
            spec.config.set(path, value);
            cached = null;
        }

        /** The value as this option's type, clamped into its range; the default when it is missing or of the wrong kind. */
        @SuppressWarnings("unchecked")
        T correct(Object raw) {
            if (defaultValue instanceof Boolean) {
                return raw instanceof Boolean ? (T) raw : defaultValue;
            }
            if (!(raw instanceof Number number)) {
                return defaultValue;
            }
            Object value = defaultValue instanceof Integer ? (Object) number.intValue()
                    : defaultValue instanceof Long ? (Object) number.longValue() : (Object) number.doubleValue();
            Comparable<T> comparable = (Comparable<T>) value;
            if (comparable.compareTo(min) < 0) {
                return min;
            }
            return comparable.compareTo(max) > 0 ? max : (T) value;
        }
    }

    public static class BooleanValue extends ForgeConfigSpec.ConfigValue<Boolean> {
    }

    public static class IntValue extends ForgeConfigSpec.ConfigValue<Integer> {
    }

    public static class LongValue extends ForgeConfigSpec.ConfigValue<Long> {
    }

    public static class DoubleValue extends ForgeConfigSpec.ConfigValue<Double> {
    }
}
