// Small working replacement for the Relics mod's AbilitiesData (see README: stand-ins in stubs/).
package it.hurts.sskirillss.relics.items.relics.base.data.leveling;

import java.util.LinkedHashMap;
import java.util.Map;

public record AbilitiesData(Map<String, AbilityData> abilities) {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<String, AbilityData> abilities = new LinkedHashMap<>();

        public Builder ability(AbilityData ability) {
            abilities.put(ability.id(), ability);
            return this;
        }

        public AbilitiesData build() {
            return new AbilitiesData(abilities);
        }
    }
}
