// Small working replacement for the Relics mod's EntityUtils (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.utils;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotResult;

public class EntityUtils {
    public static List<ItemStack> findEquippedCurios(LivingEntity entity, Item item) {
        return CuriosApi.getCuriosInventory(entity)
                .map(inv -> inv.findCurios(item).stream().map(SlotResult::stack).toList())
                .orElse(List.of());
    }

    public static void applyAttribute(LivingEntity entity, ItemStack stack, Holder<Attribute> attribute, float value, AttributeModifier.Operation operation) {
        AttributeInstance instance = entity.getAttribute(attribute);
        ResourceLocation id = modifierId(stack, attribute, operation);
        instance.removeModifier(id);
        instance.addTransientModifier(new AttributeModifier(id, value, operation));
    }

    public static void removeAttribute(LivingEntity entity, ItemStack stack, Holder<Attribute> attribute, AttributeModifier.Operation operation) {
        entity.getAttribute(attribute).removeModifier(modifierId(stack, attribute, operation));
    }

    private static ResourceLocation modifierId(ItemStack stack, Holder<Attribute> attribute, AttributeModifier.Operation operation) {
        return ResourceLocation.fromNamespaceAndPath("relics", (BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()
                + "/" + attribute.getRegisteredName() + "/" + operation.ordinal()).replace(':', '.'));
    }
}
