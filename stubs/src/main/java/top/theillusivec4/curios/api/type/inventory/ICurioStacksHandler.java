// Small working replacement for the Curios API's ICurioStacksHandler (see README: stand-ins in stubs/).
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    IDynamicStackHandler getStacks();
}
