// Plain stand-in for Minecraft 1.21.1's CommonListenerCookie (see README: stand-ins in stubs/).
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

public class CommonListenerCookie {
    public static CommonListenerCookie createInitial(GameProfile gameProfile, boolean transferred) {
        return new CommonListenerCookie();
    }
}
