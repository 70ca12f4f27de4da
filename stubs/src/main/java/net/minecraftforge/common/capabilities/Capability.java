// Stand-in for Forge's Capability: a kind of attached data.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    public Capability(String name) {
    }
}
