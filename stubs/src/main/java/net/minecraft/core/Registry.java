// Stand-in for Minecraft's Registry: the registered objects, in order.
package net.minecraft.core;

public interface Registry<T> extends Iterable<T> {
}
