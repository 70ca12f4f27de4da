// Stand-in for Minecraft's DamageType: the kind of a damage source, by message id.
package net.minecraft.world.damagesource;

public record DamageType(String f_268677_) {
}
