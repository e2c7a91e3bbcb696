// Small working replacement for the Relics mod's GemColor (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.leveling.misc;

public enum GemColor {
    BLUE, CYAN, GREEN, ORANGE, PURPLE, RED, YELLOW
}
