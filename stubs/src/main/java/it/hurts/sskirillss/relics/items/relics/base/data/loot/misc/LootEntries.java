// Small working replacement for the Relics mod's LootEntries (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.loot.misc;

public enum LootEntries {
    AQUATIC, BASTION, DESERT, END_LIKE, FOREST, MINESHAFT, SCULK, THE_END, TROPIC, WILDCARD
}
