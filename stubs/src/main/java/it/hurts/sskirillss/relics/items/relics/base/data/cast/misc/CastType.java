// Small working replacement for the Relics mod's CastType (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.cast.misc;

public enum CastType {
    INSTANTANEOUS, INTERRUPTIBLE, TOGGLEABLE
}
