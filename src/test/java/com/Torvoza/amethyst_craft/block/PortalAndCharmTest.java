/*
 * Tests the portal gate and the phase charm in the shared test level. Placing a gate from an item
 * that carries an anchor builds a second gate at the anchor and links the two both ways. Entities
 * that enter one gate come out of the other, and the tests cover re-entry, carried view angles and
 * turned velocity, drops when a gate is destroyed, and gates left unlinked or removed. The charm
 * tests cover setting an anchor, swapping it on each teleport, cooldown, crossing dimensions, and
 * advancements awarded on the server, which awarded reads back.
 */
package com.Torvoza.amethyst_craft.block;

import static com.Torvoza.amethyst_craft.TestHost.floor;
import static com.Torvoza.amethyst_craft.TestHost.host;
import static com.Torvoza.amethyst_craft.TestHost.level;
import static com.Torvoza.amethyst_craft.TestHost.player;
import static com.Torvoza.amethyst_craft.TestHost.useItem;
import static com.Torvoza.amethyst_craft.TestHost.useOnTop;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.Torvoza.amethyst_craft.block.entity.PortalBlockEntity;
import com.Torvoza.amethyst_craft.entity.CrystalBoltEntity;
import com.Torvoza.amethyst_craft.entity.ModEntities;
import com.Torvoza.amethyst_craft.item.ModItems;
import com.Torvoza.amethyst_craft.item.PhaseCharmItem;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

class PortalAndCharmTest {
    /**
     * Callers pass the lower half, because setGate and the placement tests keep the link on the
     * lower position's block entity.
     */
    private static PortalBlockEntity gate(BlockPos lower) {
        return (PortalBlockEntity) level().m_7702_(lower);
    }

    /** A gate set by hand at lower facing the direction, linked to partner when given. */
    private static void setGate(BlockPos lower, Direction facing, BlockPos partner) {
        // Both halves get the same FACING, and the upper one differs only in HALF. Only the lower
        // half's entity receives the link, and the partner is not linked back, so callers make a
        // pair by calling this twice.
        BlockState s = ModBlocks.PORTAL.get().m_49966_().m_61124_(PortalBlock.FACING, facing);
        level().m_46597_(lower, s);
        level().m_46597_(lower.m_7494_(), s.m_61124_(PortalBlock.HALF, DoubleBlockHalf.UPPER));
        if (partner != null) gate(lower).setLink(partner);
    }

    /**
     * A null anchor leaves the stack unlinked. That gives the unlinked tooltip and a gate placed
     * with no partner.
     */
    private static ItemStack portalItem(BlockPos anchor) {
        ItemStack stack = new ItemStack(ModItems.PORTAL.get());
        if (anchor != null) PhaseCharmItem.setAnchor(stack, anchor);
        return stack;
    }

    private static boolean awarded(ServerPlayer p, String id) {
        // Looks up advancement amethyst_craft:<id> on the server and reports whether this player's
        // progress for it is done.
        var adv = host().server.m_129889_().m_136041_(new ResourceLocation("amethyst_craft", id));
        return p.m_8960_().m_135996_(adv).m_8193_();
    }

    @Test
    void placedGateBuildsAndLinksItsFarGateAndCarriesMobs() {
        floor(0, 64, 0, 4);
        floor(40, 70, 0, 4);
        ServerPlayer p = player("builder", 0.5, 64, 3.5);
        useOnTop(p, new BlockPos(0, 64, 0), portalItem(new BlockPos(40, 70, 0)));
        BlockPos near = new BlockPos(0, 64, 0);
        BlockPos far = new BlockPos(40, 70, 0);
        // The far gate is built at the anchor, both ends name each other, and both take the same
        // facing. The far gate also gets its upper half.
        assertEquals(far, gate(near).getLink());
        assertEquals(near, gate(far).getLink());
        assertEquals(level().m_8055_(near).m_61143_(PortalBlock.FACING), level().m_8055_(far).m_61143_(PortalBlock.FACING));
        assertTrue(level().m_8055_(far.m_7494_()).m_60713_(ModBlocks.PORTAL.get()));
        CompoundTag saved = gate(near).m_187482_();
        PortalBlockEntity reloaded = new PortalBlockEntity(near, level().m_8055_(near));
        reloaded.m_142466_(saved);
        assertEquals(far, reloaded.getLink());

        // The zombie is placed just inside the near gate's lower half. One tick moves it to the
        // far gate's column centre at 40.5, 70.0625, 0.5, so its 0.1 height offset inside the near
        // gate is not carried over. Five more ticks leave it at x = 40.5.
        Zombie zombie = EntityType.f_20501_.m_20615_(level());
        zombie.m_6034_(0.5, 64.1, 0.5);
        level().m_7967_(zombie);
        host().tick(1);
        assertEquals(new Vec3(40.5, 70.0625, 0.5), zombie.m_20182_());
        host().tick(5);
        assertEquals(40.5, zombie.m_20185_(), 1e-9);

        // No bounce back while it stays; stepping out and in again sends it home.
        zombie.m_6034_(40.5, 70, 3.5);
        host().tick(1);
        zombie.m_6034_(40.5, 70.1, 0.5);
        host().tick(1);
        assertEquals(0.5, zombie.m_20185_(), 1e-9);

        // Both tooltips go into one list, the linked one first, and their text is compared as the
        // translation keys getString returns here.
        List<Component> tip = new ArrayList<>();
        portalItem(far).m_41720_().m_7373_(portalItem(far), level(), tip, TooltipFlag.f_256752_);
        portalItem(null).m_41720_().m_7373_(portalItem(null), level(), tip, TooltipFlag.f_256752_);
        assertEquals(List.of("tooltip.amethyst_craft.portal.linked", "tooltip.amethyst_craft.portal.unlinked"),
                tip.stream().map(Component::getString).toList());
    }

    @Test
    void playersKeepTheirViewAndProjectilesTurnWithTheGates() {
        BlockPos a = new BlockPos(100, 64, 0);
        BlockPos b = new BlockPos(140, 64, 0);
        floor(100, 64, 0, 3);
        floor(140, 64, 0, 3);
        setGate(a, Direction.NORTH, b);
        setGate(b, Direction.EAST, a);
        ServerPlayer p = player("walker", 100.5, 64.1, 0.5);
        p.m_146922_(33.0F);
        p.m_146926_(-12.0F);
        host().tick(1);
        assertEquals(140.5, p.m_20185_(), 1e-9);
        assertEquals(33.0F, p.m_146908_());
        assertEquals(-12.0F, p.m_146909_());

        // A bolt fast enough to skip the opening inside one tick is caught by the sweep.
        CrystalBoltEntity bolt = new CrystalBoltEntity(ModEntities.CRYSTAL_BOLT.get(), level());
        bolt.m_20242_(true);
        bolt.m_6034_(100.5, 65.0, -1.5);
        bolt.m_20334_(0, 0, 3.0);
        level().m_7967_(bolt);
        host().tick(2);
        Vec3 v = bolt.m_20184_();
        assertEquals(140.5, bolt.m_20185_(), 1.5);
        // Moving south into a gate that faces north, it leaves the east-facing gate moving west,
        // turned as the facings turn.
        assertTrue(v.f_82479_ < -2.5 && Math.abs(v.f_82481_) < 1e-6, v.toString());
    }

    @Test
    void breakingOrBlowingUpAGateDropsABoundCharmAndPetrifiesTheFarGate() {
        for (int i = 0; i < 2; i++) {
            BlockPos near = new BlockPos(200 + i * 10, 64, 0);
            BlockPos far = new BlockPos(200 + i * 10, 64, 40);
            setGate(near, Direction.NORTH, far);
            setGate(far, Direction.NORTH, near);
            if (i == 0) {
                ServerPlayer p = player("breaker", near.m_123341_() + 2.5, 64, 0.5);
                p.f_8941_.m_9280_(near.m_7494_());
            } else {
                level().m_255391_(null, near.m_123341_() + 0.5, 64.5, 0.5, 4.0F, Level.ExplosionInteraction.BLOCK);
            }
            assertTrue(level().m_8055_(near).m_60795_() && level().m_8055_(near.m_7494_()).m_60795_());
            assertTrue(level().m_8055_(far).m_60713_(Blocks.f_50080_));
            assertTrue(level().m_8055_(far.m_7494_()).m_60795_());
            // Exactly one item must drop within 2 blocks of the near gate, and its anchor points
            // at the far gate. It is discarded so it cannot be counted again.
            List<ItemEntity> drops = level().m_45976_(ItemEntity.class, new net.minecraft.world.phys.AABB(near).m_82400_(2));
            assertEquals(1, drops.size());
            assertEquals(far, PhaseCharmItem.getAnchor(drops.get(0).m_32055_()));
            drops.get(0).m_146870_();
        }
    }

    @Test
    void dormantBlockedAndLoneGates() {
        floor(300, 64, 0, 3);
        ServerPlayer p = player("placer", 300.5, 64, 3.5);
        // An item with no anchor places a gate with a null link.
        useOnTop(p, new BlockPos(300, 64, 0), portalItem(null));
        assertNull(gate(new BlockPos(300, 64, 0)).getLink());
        // Stone in the far site's upper space blocks the far gate. The near gate then stays
        // unlinked, and nothing is built at 320, 64, 0.
        level().m_46597_(new BlockPos(320, 65, 0), Blocks.f_50069_.m_49966_());
        useOnTop(p, new BlockPos(302, 64, 0), portalItem(new BlockPos(320, 64, 0)));
        assertNull(gate(new BlockPos(302, 64, 0)).getLink());
        assertTrue(level().m_8055_(new BlockPos(320, 64, 0)).m_60795_());
        // Clearing the upper half of a lone gate also clears its lower half.
        level().m_46597_(new BlockPos(302, 65, 0), Blocks.f_50016_.m_49966_());
        assertTrue(level().m_8055_(new BlockPos(302, 64, 0)).m_60795_());
    }

    @Test
    void phaseCharmSetsAnchorTeleportsSwapsAndCoolsDown() {
        floor(400, 64, 0, 2);
        floor(420, 64, 0, 2);
        ServerPlayer p = player("phaser", 420.5, 64, 0.5);
        ItemStack charm = new ItemStack(ModItems.PHASE_CHARM.get());
        // With no anchor, using the charm only sends the no_anchor message.
        useItem(p, charm);
        assertEquals("message.amethyst_craft.no_anchor", p.messages.get(p.messages.size() - 1).getString());
        p.m_6034_(400.2, 64, 0.7);
        // With m_20260_ set to true, a use sets the anchor to the block the player stands in:
        // 400.2, 0.7 gives 400, 64, 0.
        p.m_20260_(true);
        useItem(p, charm);
        p.m_20260_(false);
        assertEquals("message.amethyst_craft.anchor_set", p.messages.get(p.messages.size() - 1).getString());
        assertEquals(new BlockPos(400, 64, 0), PhaseCharmItem.getAnchor(charm));

        p.m_6034_(420.5, 64, 0.5);
        // The teleport lands on the anchor block's centre at 400.5, 64, 0.5. The anchor is swapped
        // to the block just left, 420, 64, 0, the stack's damage value becomes 1, and
        // teleport_first is awarded.
        useItem(p, charm);
        assertEquals(new Vec3(400.5, 64, 0.5), p.m_20182_());
        assertEquals(new BlockPos(420, 64, 0), PhaseCharmItem.getAnchor(charm));
        assertEquals(1, charm.m_41773_());
        assertTrue(awarded(p, "teleport_first"));
        // A second use at once does nothing because of the cooldown. Two ticks later it swaps back
        // to 420.5.
        useItem(p, charm);
        assertEquals(new Vec3(400.5, 64, 0.5), p.m_20182_());
        host().tick(2);
        useItem(p, charm);
        assertEquals(new Vec3(420.5, 64, 0.5), p.m_20182_());

        // Used in another dimension, the charm goes back to the anchor's, and the anchor moves along.
        ServerLevel nether = host().server.m_129880_(Level.f_46429_);
        // Stone is placed at y = 69 under the spot the player is moved to in the nether.
        nether.m_46597_(new BlockPos(30, 69, 0), Blocks.f_50069_.m_49966_());
        p.m_8999_(nether, 30.5, 70, 0.5, 0.0F, 0.0F);
        host().tick(2);
        // From the nether the charm returns to the overworld anchor. The next use goes back to the
        // nether spot, showing that the anchor moved along with its dimension.
        useItem(p, charm);
        assertSame(level(), p.m_9236_());
        assertEquals(new Vec3(400.5, 64, 0.5), p.m_20182_());
        host().tick(2);
        useItem(p, charm);
        assertSame(nether, p.m_9236_());
        assertEquals(new Vec3(30.5, 70, 0.5), p.m_20182_());
    }

    @Test
    void killSoonAfterACharmTeleportGrantsTeleportKill() {
        floor(500, 64, 0, 2);
        ServerPlayer p = player("striker", 500.5, 64, 0.5);
        ItemStack charm = new ItemStack(ModItems.PHASE_CHARM.get());
        PhaseCharmItem.setAnchor(charm, new BlockPos(501, 64, 0));
        for (int wait : new int[]{21, 20}) {
            useItem(p, charm);
            host().tick(wait);
            Zombie z = EntityType.f_20501_.m_20615_(level());
            z.m_6034_(502.5, 64, 0.5);
            level().m_7967_(z);
            z.m_6469_(p.m_269291_().m_269075_(p), 1000.0F);
            assertEquals(wait == 20, awarded(p, "teleport_kill"));
        }
        // The player must still pass the final check, m_213877_ being false, after both rounds.
        assertFalse(p.m_213877_());
    }
}
