// Plain stand-in for NeoForge's ModConfig (see README: stand-ins in stubs/).
package net.neoforged.fml.config;

public class ModConfig {
    private final Type type;
    private final IConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, IConfigSpec spec, String fileName) {
        this.type = type;
        this.spec = spec;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public IConfigSpec getSpec() {
        return spec;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Only COMMON here; NeoForge's enum also has CLIENT and SERVER.
     */
    public enum Type {
        COMMON
    }
}
