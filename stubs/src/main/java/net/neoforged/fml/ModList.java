// Plain stand-in for NeoForge's ModList (see README: stand-ins in stubs/).
package net.neoforged.fml;

import java.util.Map;

import net.neoforged.fml.loading.moddiscovery.ModFileInfo;

public class ModList {
    private static ModList INSTANCE;
    private final Map<String, ModFileInfo> fileById;

    private ModList(Map<String, ModFileInfo> fileById) {
        this.fileById = fileById;
    }

    public static ModList of(Map<String, ModFileInfo> fileById) {
        return INSTANCE = new ModList(fileById);
    }

    public static ModList get() {
        return INSTANCE;
    }

    public ModFileInfo getModFileById(String modid) {
        return fileById.get(modid);
    }
}
