// Plain stand-in for NeoForge's IConfigSpec (see README: stand-ins in stubs/).
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec {
    void acceptConfig(CommentedConfig config);
}
