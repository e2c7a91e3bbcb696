// Plain stand-in for Mojang's PoseStack (see README: stand-ins in stubs/). Translate and scale only, no matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new Pose(0, 0, 1, 1));
    }

    public void pushPose() {
        poses.push(last());
    }

    public void popPose() {
        poses.pop();
    }

    public Pose last() {
        return poses.peek();
    }

    /**
     * The z argument is ignored here and in scale, while Minecraft's PoseStack applies it.
     */
    public void translate(float x, float y, float z) {
        Pose p = poses.pop();
        poses.push(new Pose(p.x + p.scaleX * x, p.y + p.scaleY * y, p.scaleX, p.scaleY));
    }

    public void scale(float x, float y, float z) {
        Pose p = poses.pop();
        poses.push(new Pose(p.x, p.y, p.scaleX * x, p.scaleY * y));
    }

    public record Pose(float x, float y, float scaleX, float scaleY) {
    }
}
