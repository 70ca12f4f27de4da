// Stand-in for DataFixerUpper's Codec: turns JSON data into objects.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface Codec<A> {
    A decode(JsonElement json);

    /** The value under one key of a JSON object, as a field of a record codec. */
    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this);
    }
}
