package com.Torvoza.amethyst_craft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import standin.Host;

/**
 * The one shared fixture: the mod booted once per test JVM through the stand-in host, and the
 * few moves a player makes in its overworld.
 */
public final class TestHost {
    private TestHost() {
    }

    public static Host host() {
        return boot(Dist.DEDICATED_SERVER);
    }

    /** The mod booted on the client dist: a GLFW window with a real GL context (needs DISPLAY). */
    public static Host client() {
        return boot(Dist.CLIENT);
    }

    private static Host boot(Dist dist) {
        Host host = Host.get();
        if (host != null) return host;
        try {
            return Host.boot(dist, Files.createTempDirectory("amethyst_run"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static ServerLevel level() {
        return host().server.m_129783_();
    }

    /** A stone floor at y - 1 around (x, z), so players and mobs have ground to stand on. */
    public static void floor(int x, int y, int z, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                level().m_46597_(new BlockPos(x + dx, y - 1, z + dz), Blocks.f_50069_.m_49966_());
            }
        }
    }

    public static <T extends Entity> T spawn(EntityType<T> type, double x, double y, double z) {
        T e = type.m_20615_(level());
        e.m_6034_(x, y, z);
        level().m_7967_(e);
        return e;
    }

    public static ServerPlayer player(String name, double x, double y, double z) {
        return host().join(name, x, y, z);
    }

    /** The player uses the held item on the top face of the block below pos, as a right click. */
    public static InteractionResult useOnTop(ServerPlayer player, BlockPos pos, ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        BlockPos below = pos.m_7495_();
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(below).m_82520_(0, 0.5, 0), Direction.UP, below, false);
        return player.f_8941_.m_7179_(player, player.m_9236_(), stack, InteractionHand.MAIN_HAND, hit);
    }

    public static InteractionResult useItem(ServerPlayer player, ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        return player.f_8941_.m_6261_(player, player.m_9236_(), stack, InteractionHand.MAIN_HAND);
    }
}
