// Plain stand-in for Minecraft 1.21.1's TextureAtlasSprite (see README: stand-ins in stubs/). No atlas position.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    private final SpriteContents contents;

    public TextureAtlasSprite(SpriteContents contents) {
        this.contents = contents;
    }

    public SpriteContents contents() {
        return contents;
    }
}
