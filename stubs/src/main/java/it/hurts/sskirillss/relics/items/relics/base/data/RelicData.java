// Small working replacement for the Relics mod's RelicData (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data;

import it.hurts.sskirillss.relics.items.relics.base.data.leveling.AbilitiesData;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.LevelingData;
import it.hurts.sskirillss.relics.items.relics.base.data.loot.LootData;
import it.hurts.sskirillss.relics.items.relics.base.data.style.StyleData;

public record RelicData(AbilitiesData abilities, LevelingData leveling) {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private AbilitiesData abilities;
        private LevelingData leveling;

        public Builder abilities(AbilitiesData abilities) {
            this.abilities = abilities;
            return this;
        }

        public Builder leveling(LevelingData leveling) {
            this.leveling = leveling;
            return this;
        }

        /**
         * The style is dropped here, whereas the Relics mod's RelicData keeps it.
         */
        public Builder style(StyleData style) {
            return this;
        }

        /**
         * Loot is dropped too; the Relics mod keeps it.
         */
        public Builder loot(LootData loot) {
            return this;
        }

        public RelicData build() {
            return new RelicData(abilities, leveling);
        }
    }
}
