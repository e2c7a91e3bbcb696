// Plain stand-in for Minecraft 1.21.1's Language (injected by the client as its ClientLanguage: the loaded en_us strings).
package net.minecraft.locale;

import java.util.Map;

public class Language {
    /**
     * Starts empty here; Minecraft loads the bundled en_us strings first.
     */
    private static Language instance = new Language(Map.of());
    private final Map<String, String> storage;

    public Language(Map<String, String> storage) {
        this.storage = storage;
    }

    public static Language getInstance() {
        return instance;
    }

    public static void inject(Language language) {
        instance = language;
    }

    public String getOrDefault(String key) {
        return storage.getOrDefault(key, key);
    }
}
