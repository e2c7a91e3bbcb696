// Small working replacement for the Relics mod's LevelingSourcesData (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.leveling;

import java.util.ArrayList;
import java.util.List;

public record LevelingSourcesData(List<LevelingSourceData> sources) {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final List<LevelingSourceData> sources = new ArrayList<>();

        public Builder source(LevelingSourceData source) {
            sources.add(source);
            return this;
        }

        public LevelingSourcesData build() {
            return new LevelingSourcesData(sources);
        }
    }
}
