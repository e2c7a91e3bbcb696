package com.ts.somerelics;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import java.nio.file.Path;
import java.util.List;
import net.neoforged.fml.config.ConfigTracker;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInLoader;

// Boots the stand-in host once per JVM, as the example does.
final class TestHost {
    static StandInLoader boot() {
        try {
            return StandInLoader.boot();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // Changes one value in config/somerelics-common.toml and has the host reload it.
    static void setConfig(String section, String key, Object value) {
        Path path = Path.of("config", "somerelics-common.toml");
        try (CommentedFileConfig file = CommentedFileConfig.builder(path).sync().build()) {
            file.load();
            file.set(List.of(section, key), value);
            file.save();
        }
        ConfigTracker.INSTANCE.loadConfigs(ModConfig.Type.COMMON, path.getParent());
    }
}
