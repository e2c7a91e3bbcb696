// Small working replacement for the Relics mod's TooltipData (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.style;

public class TooltipData {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder borderTop(int borderTop) {
            return this;
        }

        public Builder borderBottom(int borderBottom) {
            return this;
        }

        public TooltipData build() {
            return new TooltipData();
        }
    }
}
