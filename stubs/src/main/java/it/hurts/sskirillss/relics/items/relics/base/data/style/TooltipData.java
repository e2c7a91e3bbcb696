// Small working replacement for the Relics mod's TooltipData (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.style;

public record TooltipData(int borderTop, int borderBottom) {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int borderTop;
        private int borderBottom;

        public Builder borderTop(int borderTop) {
            this.borderTop = borderTop;
            return this;
        }

        public Builder borderBottom(int borderBottom) {
            this.borderBottom = borderBottom;
            return this;
        }

        public TooltipData build() {
            return new TooltipData(borderTop, borderBottom);
        }
    }
}
