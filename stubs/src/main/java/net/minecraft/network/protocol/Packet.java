// Stand-in for Minecraft's Packet: a message one side of a connection hands to the other's listener.
package net.minecraft.network.protocol;

public interface Packet<T> {
    void handle(T listener);
}
