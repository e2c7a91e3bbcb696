// Plain stand-in for Minecraft 1.21.1's AABB (see README: stand-ins in stubs/).
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class AABB {
    private static final double EPSILON = 1.0E-7;
    public final double minX;
    public final double minY;
    public final double minZ;
    public final double maxX;
    public final double maxY;
    public final double maxZ;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.minX = Math.min(x1, x2);
        this.minY = Math.min(y1, y2);
        this.minZ = Math.min(z1, z2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.maxZ = Math.max(z1, z2);
    }

    public AABB(BlockPos pos) {
        this(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
    }

    public AABB inflate(double value) {
        return inflate(value, value, value);
    }

    public AABB inflate(double x, double y, double z) {
        return new AABB(minX - x, minY - y, minZ - z, maxX + x, maxY + y, maxZ + z);
    }

    public AABB expandTowards(Vec3 vec) {
        return new AABB(minX + Math.min(0, vec.x), minY + Math.min(0, vec.y), minZ + Math.min(0, vec.z),
                maxX + Math.max(0, vec.x), maxY + Math.max(0, vec.y), maxZ + Math.max(0, vec.z));
    }

    public AABB move(double x, double y, double z) {
        return new AABB(minX + x, minY + y, minZ + z, maxX + x, maxY + y, maxZ + z);
    }

    public boolean intersects(AABB other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY && minZ < other.maxZ && maxZ > other.minZ;
    }

    public boolean contains(Vec3 vec) {
        return vec.x >= minX && vec.x < maxX && vec.y >= minY && vec.y < maxY && vec.z >= minZ && vec.z < maxZ;
    }

    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double[] t = {1.0};
        Vec3 d = to.subtract(from);
        return getDirection(this, from, t, null, d) == null ? Optional.empty() : Optional.of(from.add(d.scale(t[0])));
    }

    private static Direction getDirection(AABB b, Vec3 s, double[] t, Direction dir, Vec3 d) {
        if (d.x > EPSILON) {
            dir = clipPoint(t, dir, d.x, d.y, d.z, b.minX, b.minY, b.maxY, b.minZ, b.maxZ, Direction.WEST, s.x, s.y, s.z);
        } else if (d.x < -EPSILON) {
            dir = clipPoint(t, dir, d.x, d.y, d.z, b.maxX, b.minY, b.maxY, b.minZ, b.maxZ, Direction.EAST, s.x, s.y, s.z);
        }
        if (d.y > EPSILON) {
            dir = clipPoint(t, dir, d.y, d.z, d.x, b.minY, b.minZ, b.maxZ, b.minX, b.maxX, Direction.DOWN, s.y, s.z, s.x);
        } else if (d.y < -EPSILON) {
            dir = clipPoint(t, dir, d.y, d.z, d.x, b.maxY, b.minZ, b.maxZ, b.minX, b.maxX, Direction.UP, s.y, s.z, s.x);
        }
        if (d.z > EPSILON) {
            dir = clipPoint(t, dir, d.z, d.x, d.y, b.minZ, b.minX, b.maxX, b.minY, b.maxY, Direction.NORTH, s.z, s.x, s.y);
        } else if (d.z < -EPSILON) {
            dir = clipPoint(t, dir, d.z, d.x, d.y, b.maxZ, b.minX, b.maxX, b.minY, b.maxY, Direction.SOUTH, s.z, s.x, s.y);
        }
        return dir;
    }

    private static Direction clipPoint(double[] t, Direction dir, double da, double db, double dc, double plane,
                                       double minB, double maxB, double minC, double maxC, Direction face, double sa, double sb, double sc) {
        double k = (plane - sa) / da;
        double b = sb + k * db;
        double c = sc + k * dc;
        if (0.0 < k && k < t[0] && minB - EPSILON < b && b < maxB + EPSILON && minC - EPSILON < c && c < maxC + EPSILON) {
            t[0] = k;
            return face;
        }
        return dir;
    }

    @Override
    public String toString() {
        return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]";
    }
}
