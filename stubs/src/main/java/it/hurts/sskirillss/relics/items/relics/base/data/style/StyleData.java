// Small working replacement for the Relics mod's StyleData (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.style;

import java.util.function.BiFunction;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Ignores the function, unlike the Relics builder, which keeps it for the built StyleData.
 */
public class StyleData {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder tooltip(BiFunction<Player, ItemStack, TooltipData> tooltip) {
            return this;
        }

        public Builder beams(BiFunction<Player, ItemStack, BeamsData> beams) {
            return this;
        }

        public StyleData build() {
            return new StyleData();
        }
    }
}
