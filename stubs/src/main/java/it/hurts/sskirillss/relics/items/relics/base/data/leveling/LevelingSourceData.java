// Small working replacement for the Relics mod's LevelingSourceData (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.leveling;

import it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc.GemColor;
import it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc.GemShape;

public record LevelingSourceData(String ability, int initialValue, GemShape shape, GemColor color) {
    public static Builder abilityBuilder(String ability) {
        return new Builder(ability);
    }

    public static class Builder {
        private final String ability;
        private int initialValue;
        private GemShape shape;
        private GemColor color;

        private Builder(String ability) {
            this.ability = ability;
        }

        public Builder initialValue(int initialValue) {
            this.initialValue = initialValue;
            return this;
        }

        public Builder gem(GemShape shape, GemColor color) {
            this.shape = shape;
            this.color = color;
            return this;
        }

        public LevelingSourceData build() {
            return new LevelingSourceData(ability, initialValue, shape, color);
        }
    }
}
