// Stand-in for DataFixerUpper's RecordCodecBuilder: a codec that builds a record from named JSON fields.
package com.mojang.serialization.codecs;

import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

/**
 * Decodes only: group takes exactly three fields, and the codec built by apply reads each field by
 * name from the JSON object and passes them to the function.
 */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;

    public RecordCodecBuilder(MapCodec<F> field) {
        this.field = field;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public static final class Instance<O> {
        public <F1, F2, F3> P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2,
                                                   RecordCodecBuilder<O, F3> f3) {
            return new P3<>(f1.field, f2.field, f3.field);
        }
    }

    public record P3<O, F1, F2, F3>(MapCodec<F1> f1, MapCodec<F2> f2, MapCodec<F3> f3) {
        public Codec<O> apply(Instance<O> instance, Function3<F1, F2, F3, O> function) {
            return json -> function.apply(f1.decode(json.getAsJsonObject()), f2.decode(json.getAsJsonObject()),
                    f3.decode(json.getAsJsonObject()));
        }
    }

    @FunctionalInterface
    public interface Function3<T1, T2, T3, R> {
        R apply(T1 t1, T2 t2, T3 t3);
    }
}
