// Plain stand-in for Minecraft 1.21.1's EquipmentSlotGroup (see README: stand-ins in stubs/).
package net.minecraft.world.entity;

import java.util.function.Predicate;

/**
 * Only ANY and MAINHAND exist here, unlike Minecraft's enum, which also has hand and armour
 * groups.
 */
public enum EquipmentSlotGroup {
    ANY(slot -> true),
    MAINHAND(slot -> slot == EquipmentSlot.MAINHAND);

    private final Predicate<EquipmentSlot> predicate;

    EquipmentSlotGroup(Predicate<EquipmentSlot> predicate) {
        this.predicate = predicate;
    }

    public boolean test(EquipmentSlot slot) {
        return predicate.test(slot);
    }
}
