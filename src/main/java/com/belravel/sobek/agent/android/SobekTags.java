/*
 * An immutable, ordered set of string name/value pairs. The builder collects pairs and build
 * copies them, so later addTag calls on the same builder never change tags already built.
 */
package com.belravel.sobek.agent.android;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named values of a log entry, in the order they were added. Made with a {@link Builder}.
 */
public final class SobekTags {

    private final Map<String, String> tags;

    private SobekTags(Map<String, String> tags) {
        // The copy keeps insertion order, and the unmodifiable wrapper makes asMap read-only for
        // callers.
        this.tags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Map<String, String> asMap() {
        return tags;
    }

    public int size() {
        return tags.size();
    }

    @Override
    public String toString() {
        return tags.toString();
    }

    public static final class Builder {
        private final LinkedHashMap<String, String> tags = new LinkedHashMap<>();

        private Builder() {
        }

        public Builder addTag(String name, String value) {
            // A null name is skipped and a null value is stored as the empty string; repeating a
            // name replaces its value but keeps its first position.
            if (name != null) {
                tags.put(name, value == null ? "" : value);
            }
            return this;
        }

        public Builder addTag(String name, boolean value) {
            // Stored as String.valueOf text: true becomes "true", 3L becomes "3", 0.5 becomes
            // "0.5".
            return addTag(name, String.valueOf(value));
        }

        public Builder addTag(String name, long value) {
            return addTag(name, String.valueOf(value));
        }

        public Builder addTag(String name, double value) {
            return addTag(name, String.valueOf(value));
        }

        public SobekTags build() {
            return new SobekTags(tags);
        }
    }
}
