// Plain stand-in for Minecraft 1.21.1's HolderSet (see README: stand-ins in stubs/).
package net.minecraft.core;

import net.minecraft.tags.TagKey;

public interface HolderSet<T> {
    boolean contains(Holder<T> holder);

    static <T> HolderSet<T> empty() {
        return new HolderSet<>() {
            public boolean contains(Holder<T> holder) {
                return false;
            }
        };
    }

    final class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;

        Named(TagKey<T> key) {
            this.key = key;
        }

        public boolean contains(Holder<T> holder) {
            return holder.is(key);
        }
    }
}
