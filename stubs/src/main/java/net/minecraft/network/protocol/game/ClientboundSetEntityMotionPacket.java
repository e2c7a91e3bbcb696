// Plain stand-in for Minecraft 1.21.1's ClientboundSetEntityMotionPacket (see README: stand-ins in stubs/).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClientboundSetEntityMotionPacket implements Packet<ClientGamePacketListener> {
    private final int id;
    private final int xa;
    private final int ya;
    private final int za;

    public ClientboundSetEntityMotionPacket(Entity entity) {
        this(entity.getId(), entity.getDeltaMovement());
    }

    public ClientboundSetEntityMotionPacket(int id, Vec3 deltaMovement) {
        this.id = id;
        this.xa = (int) (Math.clamp(deltaMovement.x, -3.9, 3.9) * 8000.0);
        this.ya = (int) (Math.clamp(deltaMovement.y, -3.9, 3.9) * 8000.0);
        this.za = (int) (Math.clamp(deltaMovement.z, -3.9, 3.9) * 8000.0);
    }

    public int getId() {
        return id;
    }

    public double getXa() {
        return xa / 8000.0;
    }

    public double getYa() {
        return ya / 8000.0;
    }

    public double getZa() {
        return za / 8000.0;
    }
}
