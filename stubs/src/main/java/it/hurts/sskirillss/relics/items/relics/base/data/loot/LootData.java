// Small working replacement for the Relics mod's LootData (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.loot;

import it.hurts.sskirillss.relics.items.relics.base.data.loot.misc.LootEntries;

import java.util.ArrayList;
import java.util.List;

public record LootData(List<LootEntries> entries) {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final List<LootEntries> entries = new ArrayList<>();

        public Builder entry(LootEntries entry) {
            entries.add(entry);
            return this;
        }

        public LootData build() {
            return new LootData(entries);
        }
    }
}
