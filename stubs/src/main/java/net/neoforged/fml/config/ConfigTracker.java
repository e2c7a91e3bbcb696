// Plain stand-in for NeoForge's ConfigTracker (see README: stand-ins in stubs/).
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.neoforged.fml.ModContainer;

public class ConfigTracker {
    public static final ConfigTracker INSTANCE = new ConfigTracker();
    private final List<ModConfig> configs = new ArrayList<>();

    public ModConfig registerConfig(ModConfig.Type type, IConfigSpec spec, ModContainer container) {
        ModConfig config = new ModConfig(type, spec, container.getModId() + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml");
        configs.add(config);
        return config;
    }

    /**
     * Fires no ModConfigEvent.Loading and watches no files, unlike NeoForge, which notifies the
     * mod when its config loads.
     */
    public void loadConfigs(ModConfig.Type type, Path configBasePath) {
        for (ModConfig config : configs) {
            if (config.getType() != type) continue;
            CommentedFileConfig file = CommentedFileConfig.builder(configBasePath.resolve(config.getFileName()), TomlFormat.instance()).sync().preserveInsertionOrder().build();
            file.load();
            config.getSpec().acceptConfig(file);
            file.save();
        }
    }
}
