// Plain stand-in for Minecraft 1.21.1's Registry (see README: stand-ins in stubs/).
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> {
    ResourceKey<? extends Registry<T>> key();

    Optional<Holder.Reference<T>> getHolder(ResourceKey<T> key);

    Stream<Holder.Reference<T>> holders();

    Holder<T> wrapAsHolder(T value);

    HolderSet.Named<T> getOrCreateTag(TagKey<T> tag);

    default ResourceLocation getKey(T value) {
        return wrapAsHolder(value).unwrapKey().map(ResourceKey::location).orElse(null);
    }

    default T get(ResourceLocation id) {
        return getHolder(ResourceKey.create(key(), id)).map(Holder::value).orElse(null);
    }

    default Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        return getHolder(key).orElseThrow(() -> new IllegalStateException("Missing key in " + key() + ": " + key));
    }

    default Set<Map.Entry<ResourceKey<T>, T>> entrySet() {
        return holders().map(h -> Map.entry(h.key(), h.value())).collect(Collectors.toSet());
    }

    default HolderLookup.RegistryLookup<T> asLookup() {
        return new HolderLookup.RegistryLookup<>() {
            public Stream<Holder.Reference<T>> listElements() {
                return holders();
            }

            public Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
                return getHolder(key);
            }
        };
    }

    static <V, T extends V> T register(Registry<V> registry, String name, T value) {
        return register(registry, ResourceLocation.parse(name), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        registerForHolder(registry, id, value);
        return value;
    }

    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceLocation id, T value) {
        // Only a MappedRegistry is accepted here; Minecraft casts to WritableRegistry and
        // registers with built-in registration info.
        return ((MappedRegistry<T>) registry).register(ResourceKey.create(registry.key(), id), value);
    }
}
