// Stand-in of the libby library (not served by any registry): the libraries are bundled, so nothing is fetched.
package me.ralrerix.advancedkits.libs.libby;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** Maven coordinates of a library; "{}" in any name stands for ".". */
public final class Library {

    private final String groupId, artifactId, version;
    private final Map<String, String> relocations;
    private final List<String> repositories;
    private final boolean resolveTransitiveDependencies;
    private final List<String> excludedTransitiveDependencies;

    private Library(Builder builder) {
        this.groupId = Objects.requireNonNull(builder.groupId, "groupId");
        this.artifactId = Objects.requireNonNull(builder.artifactId, "artifactId");
        this.version = Objects.requireNonNull(builder.version, "version");
        this.relocations = Collections.unmodifiableMap(builder.relocations);
        this.repositories = Collections.unmodifiableList(builder.repositories);
        this.resolveTransitiveDependencies = builder.resolveTransitiveDependencies;
        this.excludedTransitiveDependencies = Collections.unmodifiableList(builder.excluded);
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Repositories, relocations and transitive handling, for the log. */
    String details() {
        // In this stub the repositories, relocations and transitive settings are only written into
        // this log text, for LibraryManager.loadLibrary. Libby's own Library hands them to its
        // manager, which downloads the jar from the repositories and relocates it.
        return "repositories " + repositories + ", relocations " + relocations + ", transitive " + (resolveTransitiveDependencies ? "resolved" : "not resolved")
                + (excludedTransitiveDependencies.isEmpty() ? "" : " except " + excludedTransitiveDependencies);
    }

    @Override
    public String toString() {
        return groupId + ":" + artifactId + ":" + version;
    }

    private static String dots(String text) {
        return Objects.requireNonNull(text).replace("{}", ".");
    }

    public static final class Builder {
        private String groupId, artifactId, version;
        private final Map<String, String> relocations = new LinkedHashMap<>();
        private final List<String> repositories = new ArrayList<>();
        private boolean resolveTransitiveDependencies;
        private final List<String> excluded = new ArrayList<>();

        public Builder groupId(String groupId) {
            this.groupId = dots(groupId);
            return this;
        }

        public Builder artifactId(String artifactId) {
            this.artifactId = dots(artifactId);
            return this;
        }

        public Builder version(String version) {
            this.version = dots(version);
            return this;
        }

        public Builder relocate(String pattern, String relocatedPattern) {
            relocations.put(dots(pattern), dots(relocatedPattern));
            return this;
        }

        public Builder repository(String url) {
            repositories.add(url.endsWith("/") ? url : url + "/");
            return this;
        }

        public Builder resolveTransitiveDependencies(boolean resolve) {
            this.resolveTransitiveDependencies = resolve;
            return this;
        }

        public Builder excludeTransitiveDependency(String groupId, String artifactId) {
            excluded.add(dots(groupId) + ":" + dots(artifactId));
            return this;
        }

        public Library build() {
            return new Library(this);
        }
    }
}
