// Plain stand-in for Minecraft 1.21.1's Entity (see README: stand-ins in stubs/).
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    private final EntityType<?> type;
    private final EntityDimensions dimensions;
    protected final RandomSource random = RandomSource.create();
    private final SynchedEntityData entityData = new SynchedEntityData();
    private final CompoundTag persistentData = new CompoundTag();
    private final Set<String> tags = new HashSet<>();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB bb;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    private boolean onGround;
    public boolean noPhysics;
    public boolean hasImpulse;
    public boolean hurtMarked;
    public int tickCount;
    public int invulnerableTime;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private Pose pose = Pose.STANDING;
    private boolean removed;

    public Entity(EntityType<?> entityType, Level level) {
        this.level = level;
        this.type = entityType;
        this.dimensions = entityType.getDimensions();
        setPos(0, 0, 0);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public EntityType<?> getType() {
        return type;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public MinecraftServer getServer() {
        return level.getServer();
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public RandomSource getRandom() {
        return random;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public Set<String> getTags() {
        return tags;
    }

    public boolean addTag(String tag) {
        return tags.size() < 1024 && tags.add(tag);
    }

    public boolean removeTag(String tag) {
        return tags.remove(tag);
    }

    public void tick() {
        baseTick();
    }

    /**
     * Only counts ticks and saves previous rotations; Minecraft's base tick also handles fire,
     * water and portals.
     */
    public void baseTick() {
        tickCount++;
        yRotO = yRot;
        xRotO = xRot;
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    /**
     * Only sets the flag; Minecraft also records a removal reason and takes the entity out of its
     * level.
     */
    public void discard() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPickable() {
        return false;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public double getEyeY() {
        return position.y + getEyeHeight();
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void absMoveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    public AABB getBoundingBox() {
        return bb;
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    public float getEyeHeight() {
        return dimensions.eyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    /**
     * Ignores the partial tick; Minecraft interpolates from the previous tick's position.
     */
    public Vec3 getEyePosition(float partialTicks) {
        return getEyePosition();
    }

    protected BlockPos getBlockPosBelowThatAffectsMyMovement() {
        return BlockPos.containing(getX(), bb.minY - 0.500001, getZ());
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    /**
     * Ignores the partial tick and uses current rotations; Minecraft interpolates from the
     * previous ones.
     */
    public Vec3 getViewVector(float partialTicks) {
        double x = Math.toRadians(xRot), y = Math.toRadians(-yRot);
        return new Vec3(Math.sin(y) * Math.cos(x), -Math.sin(x), Math.cos(y) * Math.cos(x));
    }

    public HitResult pick(double hitDistance, float partialTicks, boolean hitFluids) {
        Vec3 eye = getEyePosition(partialTicks);
        return level.clip(new ClipContext(eye, eye.add(getViewVector(partialTicks).scale(hitDistance)), ClipContext.Block.OUTLINE,
                hitFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    /**
     * Each axis, Y then X then Z, moves whole or not at all when the shifted box would collide;
     * Minecraft slides up to the obstacle. Here a 0.5 fall onto ground 0.2 below leaves the entity
     * unmoved but on ground.
     */
    public void move(MoverType type, Vec3 movement) {
        Vec3 m = movement;
        if (!noPhysics) {
            AABB box = bb;
            double y = level.noCollision(this, box.move(0, m.y, 0)) ? m.y : 0;
            box = box.move(0, y, 0);
            double x = level.noCollision(this, box.move(m.x, 0, 0)) ? m.x : 0;
            double z = level.noCollision(this, box.move(x, 0, m.z)) ? m.z : 0;
            m = new Vec3(x, y, z);
        }
        setPos(getX() + m.x, getY() + m.y, getZ() + m.z);
        onGround = movement.y < 0 && m.y != movement.y;
        Vec3 d = deltaMovement;
        deltaMovement = new Vec3(m.x != movement.x ? 0 : d.x, m.y != movement.y ? 0 : d.y, m.z != movement.z ? 0 : d.z);
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    /**
     * Always false here; Minecraft reads a no-gravity flag from synced data.
     */
    public boolean isNoGravity() {
        return false;
    }

    /**
     * Empty here; Minecraft sets an invisible flag in synced data.
     */
    public void setInvisible(boolean invisible) {
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
    }

    public void addAdditionalSaveData(CompoundTag compound) {
    }

    public void readAdditionalSaveData(CompoundTag compound) {
    }
}
