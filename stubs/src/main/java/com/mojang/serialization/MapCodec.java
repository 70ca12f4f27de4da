// Stand-in for DataFixerUpper's MapCodec: one named field of a JSON object.
package com.mojang.serialization;

import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record MapCodec<A>(String name, Codec<A> codec) {
    /** The stand-in only decodes, so the getter, which serves encoding, is not kept. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this);
    }

    public A decode(JsonObject json) {
        JsonElement value = json.get(name);
        if (value == null) throw new IllegalArgumentException("No key " + name + " in " + json);
        return codec.decode(value);
    }
}
