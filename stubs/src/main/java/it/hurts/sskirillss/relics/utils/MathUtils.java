// Small working replacement for the Relics mod's MathUtils (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.utils;

public class MathUtils {
    public static double round(double value, int places) {
        double scale = Math.pow(10, places);
        return Math.round(value * scale) / scale;
    }
}
