// Plain stand-in for Minecraft 1.21.1's BookItem (see README: stand-ins in stubs/).
package net.minecraft.world.item;

public class BookItem extends Item {
    public BookItem(Properties properties) {
        super(properties);
    }

    @Override
    public int getEnchantmentValue() {
        return 1;
    }
}
