// Small working replacement for the Relics mod's BeamsData (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.style;

/**
 * Colors are dropped here, unlike in the Relics mod.
 */
public class BeamsData {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder startColor(int startColor) {
            return this;
        }

        public Builder endColor(int endColor) {
            return this;
        }

        public BeamsData build() {
            return new BeamsData();
        }
    }
}
