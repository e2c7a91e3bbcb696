// Small working replacement for the Relics mod's UpgradeOperation (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc;

public enum UpgradeOperation {
    ADD, MULTIPLY_BASE
}
