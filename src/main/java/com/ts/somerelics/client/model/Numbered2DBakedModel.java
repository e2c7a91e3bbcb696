/*
 * Wraps a base item model and adds quads chosen by a per-stack count. The instance built by a
 * public constructor carries an ItemOverrides that reads the stack's count from FateItem.getCount
 * and a "somerelics:static" flag from its custom data. For each stack it builds a new model
 * holding those values. That model's getQuads returns either the stable model for the count or the
 * base quads plus one numbered part. Every other BakedModel query is delegated to the base model.
 */
package com.ts.somerelics.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.ts.somerelics.item.FateItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class Numbered2DBakedModel implements BakedModel {
    private final BakedModel animatedBase;
    private final List<BakedModel> dynamicParts;
    private final List<BakedModel> stableModels;
    /**
     * Always within 0 to 9 after construction, so a stack count of 12 renders as 9 and -3 as 0.
     */
    private final int count;
    private final boolean isStaticMode;
    /**
     * Instances built by the public constructors hold the resolving overrides; resolved instances
     * hold ItemOverrides.EMPTY, so resolving never nests.
     */
    private final ItemOverrides overrides;

    /**
     * Starts with count 0 and static mode off; per-stack values only arrive through the overrides'
     * resolve.
     */
    public Numbered2DBakedModel(BakedModel animatedBase, List<BakedModel> dynamicParts, List<BakedModel> stableModels) {
        this(animatedBase, dynamicParts, stableModels, 0, false, null);
    }

    /**
     * With no stable models, static mode always falls back to the base-plus-part quads.
     */
    public Numbered2DBakedModel(BakedModel animatedBase, List<BakedModel> dynamicParts) {
        this(animatedBase, dynamicParts, Collections.emptyList(), 0, false, null);
    }

    private Numbered2DBakedModel(BakedModel animatedBase, List<BakedModel> dynamicParts, List<BakedModel> stableModels, int count, boolean isStaticMode, @Nullable ItemOverrides overrides) {
        this.animatedBase = animatedBase;
        // Null lists become empty lists, so the size checks in getQuads need no null checks.
        this.dynamicParts = dynamicParts != null ? dynamicParts : Collections.emptyList();
        this.stableModels = stableModels != null ? stableModels : Collections.emptyList();
        this.count = Math.max(0, Math.min(9, count));
        this.isStaticMode = isStaticMode;

        if (overrides != null) {
            this.overrides = overrides;
        } else {
            this.overrides = new ItemOverrides() {
                @Nullable
                @Override
                public BakedModel resolve(BakedModel model, ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
                    // Called per stack; a stack without the "somerelics:static" key reads false
                    // and renders in the base-plus-part mode.
                    int currentCount = FateItem.getCount(stack);
                    CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
                    boolean forceStatic = tag.getBoolean("somerelics:static");

                    // ItemOverrides.EMPTY is non-null, so the new instance keeps it rather than
                    // building another resolver.
                    return new Numbered2DBakedModel(
                            animatedBase,
                            dynamicParts,
                            stableModels,
                            currentCount,
                            forceStatic,
                            ItemOverrides.EMPTY
                    );
                }
            };
        }
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction side, RandomSource rand) {
        // Stable models are indexed by count from 0, so count 3 uses stableModels.get(3); an
        // out-of-range count or null entry falls through to the base-plus-part path.
        if (this.isStaticMode) {
            if (!this.stableModels.isEmpty() && this.count < this.stableModels.size()) {
                BakedModel stableModel = this.stableModels.get(this.count);
                if (stableModel != null) {
                    return stableModel.getQuads(state, side, rand);
                }
            }
        }

        // The base quads are copied into a new list so the part quads added below don't go into
        // the list the base model returned.
        List<BakedQuad> quads = new ArrayList<>(this.animatedBase.getQuads(state, side, rand));

        // Parts are numbered from 1: count 0 adds nothing, count 3 adds dynamicParts.get(2), and a
        // count above the list size shows only the base.
        if (this.count >= 1 && this.count <= this.dynamicParts.size()) {
            int index = this.count - 1;
            BakedModel part = this.dynamicParts.get(index);

            if (part != null) {
                quads.addAll(part.getQuads(state, side, rand));
            }
        }

        return quads;
    }

    @Override
    public ItemTransforms getTransforms() {
        return this.animatedBase.getTransforms();
    }

    @Override
    public BakedModel applyTransform(ItemDisplayContext transformType, PoseStack poseStack, boolean applyLeftHandTransform) {
        // Applies the base model's display transform to the pose stack but returns this model, so
        // the combined quads are what gets drawn.
        this.animatedBase.applyTransform(transformType, poseStack, applyLeftHandTransform);
        return this;
    }

    @Override
    public boolean useAmbientOcclusion() {
        return this.animatedBase.useAmbientOcclusion();
    }

    @Override
    public boolean isGui3d() {
        return this.animatedBase.isGui3d();
    }

    @Override
    public boolean usesBlockLight() {
        return this.animatedBase.usesBlockLight();
    }

    /**
     * False so the quads from getQuads are drawn directly.
     */
    @Override
    public boolean isCustomRenderer() {
        return false;
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        return this.animatedBase.getParticleIcon();
    }

    @Override
    public ItemOverrides getOverrides() {
        return this.overrides;
    }
}
