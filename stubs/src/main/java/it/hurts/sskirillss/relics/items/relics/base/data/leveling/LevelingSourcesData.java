// Small working replacement for the Relics mod's LevelingSourcesData (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.leveling;

/**
 * Sources are dropped here, unlike in the Relics mod.
 */
public class LevelingSourcesData {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder source(LevelingSourceData source) {
            return this;
        }

        public LevelingSourcesData build() {
            return new LevelingSourcesData();
        }
    }
}
