// Plain stand-in for GeckoLib's GeoItem (see README: stand-ins in stubs/).
package software.bernie.geckolib.animatable;

public interface GeoItem extends GeoAnimatable {
}
