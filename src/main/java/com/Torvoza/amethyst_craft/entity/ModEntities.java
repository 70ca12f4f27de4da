/*
 * Registers the mod's four entity types in the amethyst_craft namespace through one deferred
 * register, building each type lazily with its constructor, category, hitbox width and height, and
 * tracking range.
 */
package com.Torvoza.amethyst_craft.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
	/**
	 * Entries are built only when this register fires during registry setup; the RegistryObject
	 * fields resolve after that.
	 */
	public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "amethyst_craft");

	/**
	 * The boss uses the MISC category and a 0.6 by 1.8 hitbox, while the hunter and husk below are
	 * monsters.
	 */
	public static final RegistryObject<EntityType<MirrorBossEntity>> MIRROR_BOSS = ENTITIES.register("mirror_boss",
		() -> EntityType.Builder.<MirrorBossEntity>m_20704_(MirrorBossEntity::new, MobCategory.MISC)
			.m_20699_(0.6F, 1.8F)
			.m_20702_(10)
			.m_20719_()
			.m_20712_("mirror_boss"));

	public static final RegistryObject<EntityType<AmethystHunterEntity>> AMETHYST_HUNTER = ENTITIES.register("amethyst_hunter",
		() -> EntityType.Builder.<AmethystHunterEntity>m_20704_(AmethystHunterEntity::new, MobCategory.MONSTER)
			.m_20699_(0.7F, 0.9F)
			.m_20702_(8)
			.m_20712_("amethyst_hunter"));

	public static final RegistryObject<EntityType<AmethystHuskEntity>> AMETHYST_HUSK = ENTITIES.register("amethyst_husk",
		() -> EntityType.Builder.<AmethystHuskEntity>m_20704_(AmethystHuskEntity::new, MobCategory.MONSTER)
			.m_20699_(0.6F, 1.95F)
			.m_20702_(8)
			.m_20712_("amethyst_husk"));

	public static final RegistryObject<EntityType<CrystalBoltEntity>> CRYSTAL_BOLT = ENTITIES.register("crystal_bolt",
		() -> EntityType.Builder.<CrystalBoltEntity>m_20704_(CrystalBoltEntity::new, MobCategory.MISC)
			.m_20699_(0.25F, 0.25F)
			.m_20702_(4)
			.m_20717_(10)
			.m_20712_("crystal_bolt"));
}
