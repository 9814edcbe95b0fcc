// Stand-in for Mojang's serialization library: a map codec that is only declared, never run.
package com.mojang.serialization;

import java.util.function.Function;

public class MapCodec<A> {
    public <B> MapCodec<B> xmap(Function<? super A, ? extends B> to, Function<? super B, ? extends A> from) {
        return new MapCodec<>();
    }
}
