/*
 * Spawns a server-side player clone of an owner that lives for a limited number of ticks, copies
 * the owner's rotation, pose, equipment and Curios items each tick, and swings and attacks once
 * per new owner swing. It disappears with a puff when its time runs out, when it dies or when its
 * owner is gone. The clone is a ServerPlayer whose packet listener drops everything sent to it. It
 * announces itself to every client with a player-info packet so its skin resolves, and vanish
 * removes that entry. Static helpers pick landing positions near a player or other living entity:
 * findLandPos tries random directions, findLandPosAway fans out from the side facing away from a
 * threat, and findLandPosTowards follows one direction. All of them go through sampleRayPosition,
 * which clips a ray short of blocks, and findWalkableGround, which scans a column of heights for
 * standable, unobstructed, visible ground.
 */
package com.ts.somerelics.entity;

import com.mojang.authlib.GameProfile;
import com.mojang.datafixers.util.Pair;

import io.netty.channel.Channel;
import io.netty.channel.embedded.EmbeddedChannel;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.PacketSendListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.game.ClientboundAnimatePacket;
import net.minecraft.network.protocol.game.ClientboundMoveEntityPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundRotateHeadPacket;
import net.minecraft.network.protocol.game.ClientboundSetEquipmentPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.Stat;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * A ServerPlayer that is never tied to a real client; discard is only reached through vanish,
 * which tick calls on timeout or a lost owner and die calls on death.
 */
public class PhaseMirrorEntity extends ServerPlayer {

    /**
     * When null, tick still runs the lifetime countdown and physics but skips every owner-driven
     * step.
     */
    private UUID ownerUUID;
    /**
     * Decremented before it is checked in tick, so 200 gives 199 full updates and vanishes on the
     * 200th call, about ten seconds at 20 ticks per second.
     */
    private int lifeTicks = 200;
    // Tracks the previous-tick swinging state of the real owner, so we can detect the
    // false→true transition in tick() and fire one attack per swing.
    private boolean lastOwnerSwinging = false;

    /**
     * Builds the clone at the owner's position with the owner's current health, a listener whose
     * send methods do nothing, survival mode, all skin layers, copies of every equipment slot and
     * the owner's Curios, then tells every connected client about it.
     */
    public PhaseMirrorEntity(ServerLevel level, GameProfile profile, Player owner) {
        super(level.getServer(), level, profile, ClientInformation.createDefault());
        this.ownerUUID = owner.getUUID();
        
        this.setPos(owner.getX(), owner.getY(), owner.getZ());
        this.setHealth(owner.getHealth());
        
        // ServerGamePacketListenerImpl is built around a Connection with a channel; an
        // EmbeddedChannel supplies one that is not bound to any socket.
        Connection fakeConnection = new Connection(PacketFlow.SERVERBOUND) {
            private final Channel dummyChannel = new EmbeddedChannel();

            public Channel channel() {
                return dummyChannel;
            }
        };

        // Replaces the listener so anything the server sends to this player lands in
        // FakeNetHandler's empty send methods.
        this.connection = new FakeNetHandler(level.getServer(), fakeConnection, this,
                CommonListenerCookie.createInitial(profile, false));

        this.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        // 127 sets the seven low bits of the model-customisation byte, turning on every skin
        // layer.
        this.getEntityData().set(Player.DATA_PLAYER_MODE_CUSTOMISATION, (byte) 127);

        // Copies rather than shares stacks, so changes on the clone never alter the owner's items.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            this.setItemSlot(slot, owner.getItemBySlot(slot).copy());
        }
        
        syncCurios(owner);

        this.setInvisible(false);
        // Register a tab-list entry for the clone so clients can resolve its skin.
        level.getServer().getPlayerList().broadcastAll(
                new ClientboundPlayerInfoUpdatePacket(
                        EnumSet.of(
                                ClientboundPlayerInfoUpdatePacket.Action.ADD_PLAYER,
                                ClientboundPlayerInfoUpdatePacket.Action.UPDATE_GAME_MODE,
                                ClientboundPlayerInfoUpdatePacket.Action.UPDATE_LISTED
                        ),
                        List.of(this)
                )
        );
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setLifeTicks(int ticks) {
        this.lifeTicks = ticks;
    }

    @Override
    public void tick() {
        if (this.level().isClientSide()) {
            return;
        }

        // Pre-decrement: with lifeTicks at 1 this call vanishes at once, and a value of 0 or less
        // from setLifeTicks or save data also ends on the next call.
        if (--lifeTicks <= 0) {
            vanish();
            return;
        }

        // super.tick and doTick run the player updates that normally follow client packets; an
        // exception there is swallowed so the physics and mirroring below still run this tick.
        try {
            super.tick();
            this.doTick();
        } catch (Exception ignored) {
            // Ticking a player without a real connection may throw; ignore it and keep the clone.
        }

        // Hand-rolled physics, since no client sends movement for this player: each airborne tick
        // adds -0.08 to vertical speed, then the entity moves by its velocity.
        if (!this.isNoGravity() && !this.onGround()) {
            this.setDeltaMovement(this.getDeltaMovement().add(0, -0.08, 0));
        }
        this.move(MoverType.SELF, this.getDeltaMovement());
        // Horizontal damping is 0.91 in the air and 0.91 times the friction of the block below on
        // the ground, e.g. 0.91 * 0.6 = 0.546 on an ordinary block; vertical speed keeps 98% per
        // tick.
        float friction = 0.91f;
        if (this.onGround()) {
            friction *= this.level().getBlockState(this.getBlockPosBelowThatAffectsMyMovement()).getBlock().getFriction();
        }
        this.setDeltaMovement(this.getDeltaMovement().multiply(friction, 0.98, friction));

        // Physics above runs even without an owner; only the mirroring below needs one.
        if (ownerUUID == null) return;
        Player owner = this.level().getPlayerByUUID(ownerUUID);
        // The owner is looked up among this level's players, so an owner who has left, died or
        // changed dimension makes the clone vanish.
        if (owner == null || !owner.isAlive()) {
            vanish();
            return;
        }

        ServerLevel serverLevel = (ServerLevel) this.level();

        // Rotation mirroring
        this.setYRot(owner.getYRot());
        // Copies look direction, head and body yaw, pose, sneaking and sprinting every tick;
        // position is never copied, so the clone stays where it was placed and only turns with the
        // owner.
        this.setXRot(owner.getXRot());
        this.yHeadRot = owner.yHeadRot;
        this.yBodyRot = owner.yBodyRot;
        this.setPose(owner.getPose());
        this.setShiftKeyDown(owner.isShiftKeyDown());
        this.setSprinting(owner.isSprinting());

        // Broadcast rotation packets so clients see the mirrored look
        serverLevel.getChunkSource().broadcast(this, new ClientboundRotateHeadPacket(this, (byte) (this.yHeadRot * 256.0F / 360.0F)));
        // Angles are packed as degrees * 256 / 360 cast to byte, e.g. 90° becomes 64 and 180°
        // becomes 128, which wraps to -128 as a byte and still decodes to the same heading.
        serverLevel.getChunkSource().broadcast(this, new ClientboundMoveEntityPacket.Rot(
                this.getId(),
                (byte) (this.getYRot() * 256.0F / 360.0F),
                (byte) (this.getXRot() * 256.0F / 360.0F),
                this.onGround()
        ));

        // Animate the clone's arm on the owner's swing
        if (owner.swinging && !lastOwnerSwinging) {
            // Only the tick where owner.swinging turns from false to true gets here, so a swing
            // that lasts several ticks yields one clone swing and one attack.
            this.swing(owner.swingingArm, true);
            // Animate action 0 swings the main arm on clients and 3 swings the off-hand arm.
            int actionId = owner.swingingArm == InteractionHand.MAIN_HAND ? 0 : 3;
            serverLevel.getChunkSource().broadcast(this, new ClientboundAnimatePacket(this, actionId));
            // One melee attack per new owner swing
            performRealMeleeAttack();
        }
        // Stored after the check so the next tick compares against this tick's value.
        lastOwnerSwinging = owner.swinging;

        // Sync item usage states for bows, tridents, etc.
        if (owner.isUsingItem() && !this.isUsingItem()) {
            // Starts or stops use only when the two states differ, so an ongoing use is not
            // restarted every tick; the clone uses its own stack in that hand.
            this.startUsingItem(owner.getUsedItemHand());
        } else if (!owner.isUsingItem() && this.isUsingItem()) {
            this.releaseUsingItem();
        }

        // Sync inventory/equipment cleanly
        List<Pair<EquipmentSlot, ItemStack>> changedSlots = null;
        // changedSlots stays null when every slot already matches, so quiet ticks send no
        // equipment packet; otherwise one packet carries all differing slots, e.g. only MAINHAND
        // after the owner switches items.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack ownerItem = owner.getItemBySlot(slot);
            ItemStack currentItem = this.getItemBySlot(slot);
            if (!ItemStack.matches(ownerItem, currentItem)) {
                ItemStack copy = ownerItem.copy();
                this.setItemSlot(slot, copy);
                if (changedSlots == null) changedSlots = new ArrayList<>();
                changedSlots.add(Pair.of(slot, copy));
            }
        }
        
        if (changedSlots != null) {
            serverLevel.getChunkSource().broadcast(this, new ClientboundSetEquipmentPacket(this.getId(), changedSlots));
        }

        // Sync Curios items
        syncCurios(owner);
    }

    /**
     * Aims along the clone's mirrored view: the search box is its bounding box stretched 3 blocks
     * along the look vector and grown by 1 on every side. ProjectileUtil returns the closest
     * entity whose box the eye-to-reach segment crosses within squared distance 9, skipping
     * spectators, unpickable entities, the owner and the clone. No hit means no attack.
     */
    private void performRealMeleeAttack() {
        // Pick the first entity along the clone's view within 3 blocks (never the owner or itself)
        // and attack it.
        Vec3 eye = this.getEyePosition();
        Vec3 look = this.getViewVector(1.0f);
        double range = 3.0;
        Vec3 reachEnd = eye.add(look.scale(range));
        AABB search = this.getBoundingBox().expandTowards(look.scale(range)).inflate(1.0D, 1.0D, 1.0D);
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(this, eye, reachEnd, search,
                e -> !e.isSpectator() && e.isPickable() && !e.getUUID().equals(this.ownerUUID) && e != this,
                range * range);
        if (hit == null || hit.getEntity() == null) return;
        this.attack(hit.getEntity());
    }

    /**
     * One-way copy from owner to clone: for each slot type present in both Curios inventories, the
     * first min(ownerCount, cloneCount) stacks are compared and replaced with copies where they
     * differ, e.g. two owner ring slots and one clone ring slot sync only index 0. Slot types
     * missing on the clone, or an entity without a Curios inventory, are skipped.
     */
    private void syncCurios(Player owner) {
        CuriosApi.getCuriosInventory(owner).ifPresent(ownerInv -> {
            CuriosApi.getCuriosInventory(this).ifPresent(cloneInv -> {
                ownerInv.getCurios().forEach((slotId, ownerStacksHandler) -> {
                    ICurioStacksHandler cloneStacksHandler = cloneInv.getCurios().get(slotId);
                    if (cloneStacksHandler != null) {
                        for (int i = 0; i < Math.min(ownerStacksHandler.getStacks().getSlots(), cloneStacksHandler.getStacks().getSlots()); i++) {
                            ItemStack ownerStack = ownerStacksHandler.getStacks().getStackInSlot(i);
                            ItemStack cloneStack = cloneStacksHandler.getStacks().getStackInSlot(i);
                            if (!ItemStack.matches(ownerStack, cloneStack)) {
                                cloneStacksHandler.getStacks().setStackInSlot(i, ownerStack.copy());
                            }
                        }
                    }
                });
            });
        });
    }

    /**
     * Damage whose source entity is the owner is refused with false; any other damage takes the
     * normal player path, which can lead to die.
     */
    @Override
    public boolean hurt(DamageSource source, float damage) {
        if (source.getEntity() instanceof Player player && player.getUUID().equals(this.ownerUUID)) {
            return false;
        }
        return super.hurt(source, damage);
    }

    /**
     * Only vanish runs here, so none of the inherited player death steps take place.
     */
    public void die(DamageSource source) {
        vanish();
    }

    /**
     * Shows 12 poof particles around chest height and removes the tab-list entry on every client
     * before discarding; outside a ServerLevel only the discard runs.
     */
    private void vanish() {
        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.POOF, this.getX(), this.getY() + 1.0, this.getZ(), 12, 0.3, 0.5, 0.3, 0.05);
            // Remove the tab-list entry we added at spawn
            serverLevel.getServer().getPlayerList().broadcastAll(
                    new ClientboundPlayerInfoRemovePacket(List.of(this.getUUID()))
            );
        }
        this.discard();
    }

    public void displayClientMessage(Component chatComponent, boolean isActionBar) {
        // 无操作：化身不接收消息
    }

    public void awardStat(Stat<?> stat, int amount) {
        // 无操作：化身不记录统计
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // 无操作：化身不掉落物品
    }

    /**
     * 在死亡时防止发生物品掉落。
     */
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
    }

    public boolean shouldDropExperience() {
        return false;
    }

    // 持久化自定义数据的设置/读取
    @Override
    public void addAdditionalSaveData(CompoundTag nbt) {
        super.addAdditionalSaveData(nbt);
        // LifeTicks is always written, OwnerUUID only when known, so reading a tag without it
        // leaves ownerUUID unchanged.
        nbt.putInt("LifeTicks", this.lifeTicks);
        if (this.ownerUUID != null) {
            nbt.putUUID("OwnerUUID", this.ownerUUID);
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag nbt) {
        super.readAdditionalSaveData(nbt);
        // getInt yields 0 for a missing key, so a tag without LifeTicks makes the clone vanish on
        // its next tick.
        this.lifeTicks = nbt.getInt("LifeTicks");
        if (nbt.hasUUID("OwnerUUID")) {
            this.ownerUUID = nbt.getUUID("OwnerUUID");
        }
    }

    /**
     * Tries up to 10 random horizontal directions, each at distance 1.5 + r * max(0.5, radius -
     * 1.5) for r in [0, 1), e.g. radius 5 gives 1.5 to 5.0 blocks and radius 1 gives 1.5 to 2.0.
     * The first direction sampleRayPosition accepts wins; null means all ten failed. Java picks
     * this overload over the LivingEntity one for Player arguments.
     */
    public static Vec3 findLandPos(Player player, int radius, int yRange) {
        Level level = player.level();
        // Rays start halfway up the bounding box, e.g. 0.9 above the feet for a 1.8-tall player.
        Vec3 raySrc = player.position().add(0, player.getBbHeight() * 0.5, 0);
        // Try up to 10 random directions
        for (int attempt = 0; attempt < 10; attempt++) {
            double random_angle = player.getRandom().nextDouble() * Math.PI * 2;
            double dist = 1.5 + player.getRandom().nextDouble() * Math.max(0.5, radius - 1.5);
            Vec3 dir = new Vec3(Math.cos(random_angle), 0, Math.sin(random_angle));
            Vec3 result = sampleRayPosition(level, player, raySrc, dir, dist, yRange);
            if (result != null) return result;
        }
        return null;
    }

    /** Finds a landing spot on the side away from threatPos (or behind the player's facing when
     *  threatPos is null), trying directions rotated up to ±80° from that side in a fixed order.
     *  Returns null if all angles are blocked. */
    public static Vec3 findLandPosAway(Player player, int radius, int yRange, Vec3 threatPos) {
        Level level = player.level();
        Vec3 raySrc = player.position().add(0, player.getBbHeight() * 0.5, 0);
        // basePerp: horizontal direction pointing away from the threat (player_pos - threat_pos).
        // Falls back to -player.look when threatPos is null or too close.
        Vec3 basePerp;
        if (threatPos != null) {
            Vec3 outward = player.position().subtract(threatPos);
            outward = new Vec3(outward.x, 0, outward.z);
            // A lengthSqr threshold of 1.0e-4 means a threat closer than 0.01 blocks horizontally
            // counts as too close.
            basePerp = outward.lengthSqr() > 1.0e-4
                    ? outward.normalize()
                    : player.getLookAngle().multiply(-1, 0, -1).normalize();
        } else {
            basePerp = player.getLookAngle().multiply(-1, 0, -1).normalize();
        }
        // Straight away first, then alternately further to each side.
        float[] angles = {0f, 20f, -20f, 40f, -40f, 60f, -60f, 80f, -80f};
        for (float deg : angles) {
            double a = Math.toRadians(deg);
            // Rotation in the XZ plane: with basePerp (1, 0, 0) and 20°, dir is (cos 20°, 0, sin
            // 20°), about (0.94, 0, 0.34).
            double cosA = Math.cos(a), sinA = Math.sin(a);
            // rotate basePerp by deg around the Y axis
            Vec3 dir = new Vec3(basePerp.x * cosA - basePerp.z * sinA, 0,
                    basePerp.x * sinA + basePerp.z * cosA).normalize();
            // radius but never under 1.5, e.g. radius 1 still samples 1.5 blocks out.
            double dist = Math.max(1.5, radius);
            Vec3 result = sampleRayPosition(level, player, raySrc, dir, dist, yRange);
            if (result != null) return result;
        }
        return null;
    }

    /**
     * Clips the ray against block collision shapes, ignoring fluids. On a hit the usable distance
     * is the hit distance minus 0.4, floored at 0, e.g. a wall 2.0 blocks away gives 1.6, while
     * one 1.1 away gives 0.7, under the 0.8 minimum, so null. That point supplies only x and z;
     * height comes from findWalkableGround, starting at the entity's feet.
     */
    private static Vec3 sampleRayPosition(Level level, Player player, Vec3 raySrc, Vec3 dir,
                                          double dist, int yRange) {
        Vec3 rayEnd = raySrc.add(dir.scale(dist));
        // Stop this far short of any block the ray hits.
        final double CLONE_SAFETY_MARGIN = 0.4;
        BlockHitResult hit = level.clip(new ClipContext(raySrc, rayEnd,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        double validDist = dist;
        if (hit.getType() != HitResult.Type.MISS) {
            validDist = Math.max(0.0, hit.getLocation().distanceTo(raySrc) - CLONE_SAFETY_MARGIN);
        }
        if (validDist < 0.8) return null;
        Vec3 xz = raySrc.add(dir.scale(validDist));
        return findWalkableGround(level, player, raySrc, xz.x, xz.z, player.getY(), yRange);
    }

    /**
     * Scans the block column under (xFin, zFin) from yRange above the start height down to yRange
     * below, highest first, so yRange 3 checks seven heights. A height qualifies when the block
     * below has a sturdy top face, the feet block holds no fluid, the bounding box moved there
     * collides with nothing, and a clip from raySrc to the eye point there misses. The first
     * qualifying height is returned with the unfloored x and z.
     */
    private static Vec3 findWalkableGround(Level level, Player player, Vec3 raySrc,
                                            double xFin, double zFin, double startY, int yRange) {
        BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();
        int xb = Mth.floor(xFin);
        int zb = Mth.floor(zFin);
        int yStart = Mth.floor(startY);
        for (int yo = yRange; yo >= -yRange; yo--) {
            int y = yStart + yo;
            mpos.set(xb, y, zb);
            BlockPos feet = mpos.immutable();
            BlockPos below = feet.below();
            boolean solidBelow = level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
            if (!solidBelow || !level.getFluidState(feet).isEmpty()) continue;
            // Passing `player` excludes the player's own hitbox from the collision check.
            AABB landBox = player.getBoundingBox()
                    .move(xFin - player.getX(), y - player.getY(), zFin - player.getZ());
            if (!level.noCollision(player, landBox)) continue;
            // Require line of sight from the ray start to the landing eye position.
            Vec3 landEye = new Vec3(xFin, y + player.getEyeHeight(), zFin);
            BlockHitResult los = level.clip(new ClipContext(raySrc, landEye,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            if (los.getType() == HitResult.Type.MISS) {
                return new Vec3(xFin, y, zFin);
            }
        }
        return null;
    }

    /**
     * Listener for the clone: both send overloads and disconnect do nothing, and hasChannel
     * answers false for every channel.
     */
    private static class FakeNetHandler extends ServerGamePacketListenerImpl {
        public FakeNetHandler(MinecraftServer server, Connection connection, ServerPlayer player, CommonListenerCookie cookie) {
            super(server, connection, player, cookie);
        }

        @Override
        public void send(Packet<?> packet) {
            // 不要做任何事 - 防止模拟玩家（化身）的不必要通信。
        }

        public void send(Packet<?> packet, PacketSendListener listener) {
            // 不要做任何事
        }

        public boolean hasChannel(ResourceLocation channel) {
            return false;
        }

        public void disconnect(Component reason) {
            // 不要做任何事
        }
    }

    /**
     * 沿指定方向找一个落地点；被墙挡住时返回近的，
     * 一格都打不通返回 null。
     */
    public static Vec3 findLandPosTowards(LivingEntity requester,
                                           Vec3 dir, double dist, int yRange) {
        // dir is normalized, so its length does not matter; null also results when clipping leaves
        // under 0.8 blocks or no walkable height is found.
        Level level = requester.level();
        Vec3 raySrc = requester.position().add(0, requester.getBbHeight() * 0.5, 0);
        return sampleRayPosition(level, requester, raySrc, dir.normalize(), dist, yRange);
    }

    /**
     * Same ten random tries and distance formula as the Player overload, used for entities that
     * are not players.
     */
    public static Vec3 findLandPos(LivingEntity requester, int radius, int yRange) {
        Level level = requester.level();
        Vec3 raySrc = requester.position().add(0, requester.getBbHeight() * 0.5, 0);
        for (int attempt = 0; attempt < 10; attempt++) {
            double random_angle = requester.getRandom().nextDouble() * Math.PI * 2;
            double dist = 1.5 + requester.getRandom().nextDouble() * Math.max(0.5, radius - 1.5);
            Vec3 dir = new Vec3(Math.cos(random_angle), 0, Math.sin(random_angle));
            Vec3 result = sampleRayPosition(level, requester, raySrc, dir, dist, yRange);
            if (result != null) return result;
        }
        return null;
    }

    /**
     * findLandPosAway 的 LivingEntity 版本。
     */
    public static Vec3 findLandPosAway(LivingEntity requester,
                                        int radius, int yRange, Vec3 threatPos) {
        // Same fan as the Player version: away from threatPos when it is at least 0.01 blocks away
        // horizontally, else opposite the horizontal look, then rotated by 0, ±20, ±40, ±60 and
        // ±80 degrees in that order.
        Level level = requester.level();
        Vec3 raySrc = requester.position().add(0, requester.getBbHeight() * 0.5, 0);
        Vec3 basePerp;
        if (threatPos != null) {
            Vec3 outward = requester.position().subtract(threatPos);
            outward = new Vec3(outward.x, 0, outward.z);
            basePerp = outward.lengthSqr() > 1.0e-4
                    ? outward.normalize()
                    : requester.getLookAngle().multiply(-1, 0, -1).normalize();
        } else {
            basePerp = requester.getLookAngle().multiply(-1, 0, -1).normalize();
        }
        float[] angles = {0f, 20f, -20f, 40f, -40f, 60f, -60f, 80f, -80f};
        for (float deg : angles) {
            double a = Math.toRadians(deg);
            double cosA = Math.cos(a), sinA = Math.sin(a);
            Vec3 dir = new Vec3(basePerp.x * cosA - basePerp.z * sinA, 0,
                    basePerp.x * sinA + basePerp.z * cosA).normalize();
            double dist = Math.max(1.5, radius);
            Vec3 result = sampleRayPosition(level, requester, raySrc, dir, dist, yRange);
            if (result != null) return result;
        }
        return null;
    }

    /**
     * 对一条射线采样并返回落地点，障碍处裁剪。
     */
    private static Vec3 sampleRayPosition(Level level, LivingEntity requester,
                                          Vec3 raySrc, Vec3 dir, double dist, int yRange) {
        // Same clipping rule as the Player version: a 0.4 margin before the first block hit and a
        // 0.8 minimum usable distance.
        final double CLONE_SAFETY_MARGIN = 0.4;
        Vec3 rayEnd = raySrc.add(dir.scale(dist));
        BlockHitResult hit = level.clip(new ClipContext(raySrc, rayEnd,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, requester));
        double validDist = dist;
        if (hit.getType() != HitResult.Type.MISS) {
            validDist = Math.max(0.0, hit.getLocation().distanceTo(raySrc) - CLONE_SAFETY_MARGIN);
        }
        if (validDist < 0.8) return null;
        Vec3 xz = raySrc.add(dir.scale(validDist));
        return findWalkableGround(level, requester, raySrc, xz.x, xz.z, requester.getY(), yRange);
    }

    /**
     * Same column scan as above, using the requester's bounding box and eye height, and excluding
     * the requester from its own collision and clip checks.
     */
    private static Vec3 findWalkableGround(Level level, LivingEntity requester,
                                            Vec3 raySrc, double xFin, double zFin, double startY, int yRange) {
        BlockPos.MutableBlockPos mpos = new BlockPos.MutableBlockPos();
        int xb = Mth.floor(xFin);
        int zb = Mth.floor(zFin);
        int yStart = Mth.floor(startY);
        for (int yo = yRange; yo >= -yRange; yo--) {
            int y = yStart + yo;
            mpos.set(xb, y, zb);
            BlockPos feet = mpos.immutable();
            BlockPos below = feet.below();
            boolean solidBelow = level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
            if (!solidBelow || !level.getFluidState(feet).isEmpty()) continue;
            // requester 自身的碰撞盒豁免。
            AABB landBox = requester.getBoundingBox()
                    .move(xFin - requester.getX(), y - requester.getY(), zFin - requester.getZ());
            if (!level.noCollision(requester, landBox)) continue;
            Vec3 landEye = new Vec3(xFin, y + requester.getEyeHeight(), zFin);
            BlockHitResult los = level.clip(new ClipContext(raySrc, landEye,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, requester));
            if (los.getType() == HitResult.Type.MISS) {
                return new Vec3(xFin, y, zFin);
            }
        }
        return null;
    }

}
