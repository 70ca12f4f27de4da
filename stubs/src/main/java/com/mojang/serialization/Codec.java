// Stand-in for DataFixerUpper's Codec: turns JSON data into objects.
package com.mojang.serialization;

import com.google.gson.JsonElement;

public interface Codec<A> {
    A decode(JsonElement json);
}
