// Stand-in for Mojang's serialization library: a codec that is only declared, never run.
package com.mojang.serialization;

public interface Codec<A> {
    Codec<String> STRING = new Codec<>() {};

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>();
    }
}
