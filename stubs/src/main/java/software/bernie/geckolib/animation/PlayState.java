// Plain stand-in for GeckoLib's PlayState (see README: stand-ins in stubs/).
package software.bernie.geckolib.animation;

public enum PlayState {
    CONTINUE
}
