// Small working replacement for the Relics mod's StatData (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.leveling;

import it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc.UpgradeOperation;

import java.util.function.Function;

public record StatData(String id, double initialMin, double initialMax, UpgradeOperation upgradeOperation,
                       double upgradeModifier) {
    public static Builder builder(String id) {
        return new Builder(id);
    }

    public static class Builder {
        private final String id;
        private double initialMin;
        private double initialMax;
        private UpgradeOperation upgradeOperation;
        private double upgradeModifier;

        private Builder(String id) {
            this.id = id;
        }

        public Builder initialValue(double min, double max) {
            this.initialMin = min;
            this.initialMax = max;
            return this;
        }

        public Builder upgradeModifier(UpgradeOperation operation, double modifier) {
            this.upgradeOperation = operation;
            this.upgradeModifier = modifier;
            return this;
        }

        /**
         * The formatter is dropped here; the Relics mod's StatData keeps it.
         */
        public Builder formatValue(Function<Double, ? extends Number> formatValue) {
            return this;
        }

        public StatData build() {
            return new StatData(id, initialMin, initialMax, upgradeOperation, upgradeModifier);
        }
    }
}
