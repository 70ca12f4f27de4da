// Stand-in for Minecraft's AbstractClientPlayer: a player as the client sees it, with its skin.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
    }

    /** The skin texture the client holds for this player's profile. */
    public ResourceLocation m_108560_() {
        return Minecraft.m_91087_().m_91109_().m_240306_(m_36316_());
    }

    /** The skin's arm model: "slim" or "default". */
    public String m_108564_() {
        return Minecraft.m_91087_().m_91109_().modelName(m_36316_());
    }
}
