// Small working replacement for the Relics mod's GemShape (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc;

public enum GemShape {
    SQUARE
}
