// Stand-in for Forge's LazyOptional: only the members this mod uses.
package net.minecraftforge.common.util;

public class LazyOptional<T> {
    public void ifPresent(NonNullConsumer<? super T> consumer) {
    }

    public T orElse(T other) {
        return null;
    }
}
