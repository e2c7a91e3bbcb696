// Plain stand-in for Minecraft 1.21.1's PotionContents (see README: stand-ins in stubs/).
package net.minecraft.world.item.alchemy;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;

public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor, List<MobEffectInstance> customEffects) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), Optional.empty(), List.of());

    // No potion is registered here, so all effects are the custom ones.
    public Iterable<MobEffectInstance> getAllEffects() {
        return customEffects;
    }

    public boolean hasEffects() {
        return !customEffects.isEmpty();
    }

    public static int getColor(Iterable<MobEffectInstance> effects) {
        int r = 0, g = 0, b = 0, total = 0;
        for (MobEffectInstance effect : effects) {
            if (!effect.isVisible()) continue;
            int color = effect.getEffect().value().getColor();
            int weight = effect.getAmplifier() + 1;
            r += weight * (color >> 16 & 0xFF);
            g += weight * (color >> 8 & 0xFF);
            b += weight * (color & 0xFF);
            total += weight;
        }
        return total == 0 ? -13083194 : 0xFF000000 | r / total << 16 | g / total << 8 | b / total;
    }

    /**
     * Gives effect lines only; the game also appends the attribute modifiers the effects grant.
     * Durations show here only above 20 ticks, so infinite ones get none, while the game shows 20
     * ticks or more and marks infinite ones.
     */
    public void addPotionTooltip(Consumer<Component> tooltip, float durationFactor, float ticksPerSecond) {
        boolean any = false;
        for (MobEffectInstance effect : getAllEffects()) {
            any = true;
            MutableComponent line = Component.translatable(effect.getEffect().value().getDescriptionId());
            if (effect.getAmplifier() > 0) line = Component.translatable("potion.withAmplifier", line, Component.translatable("potion.potency." + effect.getAmplifier()));
            if (effect.getDuration() > 20) {
                int seconds = Mth.floor(effect.getDuration() * durationFactor / ticksPerSecond);
                line = Component.translatable("potion.withDuration", line, String.format("%02d:%02d", seconds / 60, seconds % 60));
            }
            tooltip.accept(line.withStyle(effect.getEffect().value().getCategory() == MobEffectCategory.HARMFUL ? ChatFormatting.RED : ChatFormatting.BLUE));
        }
        if (!any) tooltip.accept(Component.translatable("effect.none").withStyle(ChatFormatting.GRAY));
    }
}
