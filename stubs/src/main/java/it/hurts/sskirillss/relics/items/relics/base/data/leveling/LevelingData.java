// Small working replacement for the Relics mod's LevelingData (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.leveling;

public record LevelingData(int initialCost, int maxLevel, int step) {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int initialCost;
        private int maxLevel;
        private int step;

        public Builder initialCost(int initialCost) {
            this.initialCost = initialCost;
            return this;
        }

        public Builder maxLevel(int maxLevel) {
            this.maxLevel = maxLevel;
            return this;
        }

        public Builder step(int step) {
            this.step = step;
            return this;
        }

        /**
         * Sources are dropped here, whereas the Relics mod's LevelingData keeps them.
         */
        public Builder sources(LevelingSourcesData sources) {
            return this;
        }

        public LevelingData build() {
            return new LevelingData(initialCost, maxLevel, step);
        }
    }
}
