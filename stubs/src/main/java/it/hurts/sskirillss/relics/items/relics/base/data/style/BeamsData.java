// Small working replacement for the Relics mod's BeamsData (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.style;

public record BeamsData(int startColor, int endColor) {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int startColor;
        private int endColor;

        public Builder startColor(int startColor) {
            this.startColor = startColor;
            return this;
        }

        public Builder endColor(int endColor) {
            this.endColor = endColor;
            return this;
        }

        public BeamsData build() {
            return new BeamsData(startColor, endColor);
        }
    }
}
