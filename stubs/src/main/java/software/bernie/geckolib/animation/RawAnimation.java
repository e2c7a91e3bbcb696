// Plain stand-in for GeckoLib's RawAnimation (see README: stand-ins in stubs/).
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.List;

public class RawAnimation {
    private final List<String> loopedStages = new ArrayList<>();

    public static RawAnimation begin() {
        return new RawAnimation();
    }

    public RawAnimation thenLoop(String animationName) {
        loopedStages.add(animationName);
        return this;
    }

    public List<String> getLoopedStages() {
        return loopedStages;
    }
}
