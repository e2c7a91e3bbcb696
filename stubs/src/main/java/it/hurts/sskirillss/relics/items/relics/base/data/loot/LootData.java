// Small working replacement for the Relics mod's LootData (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.loot;

import it.hurts.sskirillss.relics.items.relics.base.data.loot.misc.LootEntries;

/**
 * Entries are dropped here, unlike in the Relics mod.
 */
public class LootData {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder entry(LootEntries entry) {
            return this;
        }

        public LootData build() {
            return new LootData();
        }
    }
}
