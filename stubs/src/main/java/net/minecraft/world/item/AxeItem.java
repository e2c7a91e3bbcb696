// Plain stand-in for Minecraft 1.21.1's AxeItem: the strip action on logs (see README: stand-ins in stubs/).
package net.minecraft.world.item;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

public class AxeItem extends Item {
    /**
     * Only the oak log here; the game maps every log and wood type.
     */
    protected static final Map<Block, Block> STRIPPABLES = Map.of(Blocks.OAK_LOG, Blocks.STRIPPED_OAK_LOG);

    public AxeItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        Block stripped = STRIPPABLES.get(level.getBlockState(pos).getBlock());
        if (stripped == null || !context.getItemInHand().canPerformAction(ItemAbilities.AXE_STRIP)) return InteractionResult.PASS;
        // Unlike the game, plays no sound and takes no durability from the axe.
        level.setBlock(pos, stripped.defaultBlockState(), 11);
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.CONSUME;
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ItemAbility itemAbility) {
        return ItemAbilities.DEFAULT_AXE_ACTIONS.contains(itemAbility);
    }
}
