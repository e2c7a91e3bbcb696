// Plain stand-in for Minecraft 1.21.1's TextureAtlasSprite (see README: stand-ins in stubs/).
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
}
