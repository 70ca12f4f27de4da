// Stand-in for Minecraft's VertexSorting: the order in which translucent primitives are drawn.
package com.mojang.blaze3d.vertex;

import java.util.Comparator;
import java.util.stream.IntStream;

import org.joml.Vector3f;

public interface VertexSorting {
    /** Farthest from the eye (the view-space origin) first, for perspective projections. */
    VertexSorting f_276450_ = centroids -> IntStream.range(0, centroids.length).boxed()
            .sorted(Comparator.comparingDouble((Integer i) -> centroids[i].lengthSquared()).reversed())
            .mapToInt(Integer::intValue).toArray();

    /** Primitive indices in draw order, given each primitive's centre in view space. */
    int[] sort(Vector3f[] centroids);
}
