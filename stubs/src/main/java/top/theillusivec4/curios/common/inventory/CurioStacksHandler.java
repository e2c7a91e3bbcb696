// Small working replacement for Curios' CurioStacksHandler (see README: stand-ins in stubs/).
package top.theillusivec4.curios.common.inventory;

import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class CurioStacksHandler implements ICurioStacksHandler {
    private final IDynamicStackHandler stacks;

    public CurioStacksHandler(int size) {
        stacks = new DynamicStackHandler(size);
    }

    @Override
    public IDynamicStackHandler getStacks() {
        return stacks;
    }
}
