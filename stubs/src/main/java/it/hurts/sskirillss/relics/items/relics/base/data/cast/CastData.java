// Small working replacement for the Relics mod's CastData (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.cast;

import it.hurts.sskirillss.relics.init.RelicContainerRegistry;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.containers.base.RelicContainer;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.CastType;
import it.hurts.sskirillss.relics.items.relics.base.data.cast.misc.PredicateType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public record CastData(CastType type, Map<String, CastPredicate> predicates, List<RelicContainer> containers) {
    public static Builder builder() {
        return new Builder();
    }

    public record CastPredicate(PredicateType type, BiPredicate<Player, ItemStack> predicate) {
    }

    public static class Builder {
        private final Map<String, CastPredicate> predicates = new LinkedHashMap<>();
        private final List<RelicContainer> containers = new ArrayList<>();
        private CastType type;

        public Builder type(CastType type) {
            this.type = type;
            return this;
        }

        public Builder predicate(String id, PredicateType type, BiPredicate<Player, ItemStack> predicate) {
            predicates.put(id, new CastPredicate(type, predicate));
            return this;
        }

        public Builder container(RelicContainer container) {
            containers.add(container);
            return this;
        }

        public Builder containers(List<RelicContainer> containers) {
            this.containers.addAll(containers);
            return this;
        }

        public CastData build() {
            return new CastData(type, predicates, containers.isEmpty() ? List.of(RelicContainerRegistry.CURIOS.get()) : containers);
        }
    }
}
