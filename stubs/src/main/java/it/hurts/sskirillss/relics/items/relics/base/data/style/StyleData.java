// Small working replacement for the Relics mod's StyleData (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.style;

import java.util.function.BiFunction;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public record StyleData(BiFunction<Player, ItemStack, TooltipData> tooltip, BiFunction<Player, ItemStack, BeamsData> beams) {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private BiFunction<Player, ItemStack, TooltipData> tooltip;
        private BiFunction<Player, ItemStack, BeamsData> beams;

        public Builder tooltip(BiFunction<Player, ItemStack, TooltipData> tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public Builder beams(BiFunction<Player, ItemStack, BeamsData> beams) {
            this.beams = beams;
            return this;
        }

        public StyleData build() {
            return new StyleData(tooltip, beams);
        }
    }
}
