// Small working replacement for the Relics mod's LevelingSourceData (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.leveling;

import it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc.GemColor;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc.GemShape;

public class LevelingSourceData {
    public static Builder abilityBuilder(String ability) {
        return new Builder();
    }

    /**
     * Every builder value is dropped; the Relics mod's class keeps them.
     */
    public static class Builder {
        public Builder initialValue(int initialValue) {
            return this;
        }

        public Builder gem(GemShape shape, GemColor color) {
            return this;
        }

        public LevelingSourceData build() {
            return new LevelingSourceData();
        }
    }
}
