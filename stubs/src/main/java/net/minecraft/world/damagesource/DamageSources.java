// Stand-in for Minecraft's DamageSources: the damage sources the game hands out.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegistryManager;

public class DamageSources {
    private static final ForgeRegistry<DamageType> TYPES = RegistryManager.get(ForgeRegistries.Keys.DAMAGE_TYPES);
    public static final DamageType GENERIC = type("generic");
    public static final DamageType CACTUS = type("cactus");
    public static final DamageType GENERIC_KILL = type("generic_kill");
    public static final DamageType PLAYER_ATTACK = type("player");
    public static final DamageType MOB_ATTACK = type("mob");
    public static final DamageType THROWN = type("thrown");

    /**
     * One name serves as id and message id; in the game player_attack has message id player.
     */
    private static DamageType type(String name) {
        ResourceLocation id = new ResourceLocation(name);
        DamageType existing = TYPES.getValue(id);
        if (existing != null) return existing;
        DamageType t = new DamageType(name);
        TYPES.register(id, t);
        return t;
    }

    /**
     * A new source per call; the game reuses one instance for each fixed source.
     */
    public DamageSource m_269264_() {
        return new DamageSource(GENERIC, null, null);
    }

    public DamageSource m_269555_() {
        return new DamageSource(CACTUS, null, null);
    }

    public DamageSource m_287172_() {
        return new DamageSource(GENERIC_KILL, null, null);
    }

    public DamageSource m_269075_(Player player) {
        return new DamageSource(PLAYER_ATTACK, player, player);
    }

    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(MOB_ATTACK, mob, mob);
    }

    public DamageSource m_269299_(Entity projectile, @Nullable Entity owner) {
        return new DamageSource(THROWN, projectile, owner);
    }
}
