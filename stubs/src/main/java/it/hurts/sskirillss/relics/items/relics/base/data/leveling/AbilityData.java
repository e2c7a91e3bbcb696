// Small working replacement for the Relics mod's AbilityData (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.leveling;

import it.hurts.sskirillss.relics.items.relics.base.data.cast.CastData;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public record AbilityData(String id, int maxLevel, int requiredLevel, int requiredPoints, CastData active,
                          Map<String, StatData> stats) {
    public static Builder builder(String id) {
        return new Builder(id);
    }

    public interface IconGetter {
        String get(Player player, ItemStack stack, String ability);
    }

    public static class Builder {
        private final String id;
        private final Map<String, StatData> stats = new LinkedHashMap<>();
        private int maxLevel = 10;
        private int requiredLevel;
        private int requiredPoints = 1;
        private CastData active;

        private Builder(String id) {
            this.id = id;
        }

        public Builder maxLevel(int maxLevel) {
            this.maxLevel = maxLevel;
            return this;
        }

        public Builder requiredLevel(int requiredLevel) {
            this.requiredLevel = requiredLevel;
            return this;
        }

        public Builder requiredPoints(int requiredPoints) {
            this.requiredPoints = requiredPoints;
            return this;
        }

        public Builder active(CastData active) {
            this.active = active;
            return this;
        }

        /**
         * The icon getter is dropped here; the Relics mod's AbilityData keeps it.
         */
        public Builder icon(IconGetter icon) {
            return this;
        }

        public Builder stat(StatData stat) {
            stats.put(stat.id(), stat);
            return this;
        }

        public AbilityData build() {
            return new AbilityData(id, maxLevel, requiredLevel, requiredPoints, active, stats);
        }
    }
}
