// Plain stand-in for Minecraft 1.21.1's PathPackResources (see README: stand-ins in stubs/).
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources implements PackResources {
    private final Path root;

    public PathPackResources(PackLocationInfo location, Path root) {
        this.root = root;
    }

    private static IoSupplier<InputStream> supplier(Path path) {
        return Files.isRegularFile(path) ? IoSupplier.create(path) : null;
    }

    @Override
    public IoSupplier<InputStream> getRootResource(String... elements) {
        return supplier(root.resolve(String.join("/", elements)));
    }

    @Override
    public void listResources(PackType packType, String namespace, String path, ResourceOutput resourceOutput) {
        Path namespaceDir = root.resolve(packType.getDirectory()).resolve(namespace);
        Path dir = namespaceDir.resolve(path);
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            // A file name outside [a-z0-9_.-/] throws here and ends the listing; Minecraft logs
            // and skips such a file.
            files.filter(Files::isRegularFile).sorted().forEach(file -> resourceOutput.accept(
                    ResourceLocation.fromNamespaceAndPath(namespace, namespaceDir.relativize(file).toString().replace('\\', '/')),
                    IoSupplier.create(file)));
        } catch (IOException e) {
            // Minecraft logs a failed walk instead of throwing.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Set<String> getNamespaces(PackType type) {
        try (Stream<Path> dirs = Files.list(root.resolve(type.getDirectory()))) {
            return dirs.filter(Files::isDirectory).map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        } catch (IOException e) {
            return Set.of();
        }
    }

    @Override
    public void close() {
    }

    public static class PathResourcesSupplier implements Pack.ResourcesSupplier {
        private final Path content;

        public PathResourcesSupplier(Path content) {
            this.content = content;
        }

        @Override
        public PackResources openPrimary(PackLocationInfo location) {
            return new PathPackResources(location, content);
        }

        @Override
        public PackResources openFull(PackLocationInfo location, Pack.Metadata metadata) {
            return openPrimary(location);
        }
    }
}
