/*
 * Declares every client-side rendering option for mirrors and portals in one Forge spec, built
 * once in the static initializer and handed to Forge by register(). The builder is filled in a
 * fixed order: push the "mirror" section, define its eight values, pop, push "portal", define its
 * two values, pop, then build. Each define call returns a typed handle, and the handle is kept in
 * a public static final field so render code reads the current value from it. Every entry carries
 * a translation key made by appending its section and name to KEY, so the config screen can label
 * it.
 */
package com.Torvoza.amethyst_craft;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

/**
 * Client-side visual settings for mirrors and portals.
 *
 * Everything here only affects how the client renders, never game state, so it lives
 * in a CLIENT spec.
 */
public final class AmethystConfig {

    // Prefix shared by every translation key below.
    private static final String KEY = "amethyst_craft.configgui.";

    /**
     * The built spec that register() hands to Forge, holding both sections; it is assigned last in
     * the static block, after every value has been defined on the builder.
     */
    public static final ForgeConfigSpec CLIENT_SPEC;

    // The switch for real-time planar reflections.
    public static final ForgeConfigSpec.BooleanValue MIRROR_REFLECTION;
    // One mirrored world render is paid for per mirror facing a different direction, so
    // this is the knob that caps a frame once several mirrors can be on screen at once.
    public static final ForgeConfigSpec.IntValue MIRROR_MAX_SURFACES;
    /**
     * Hard cap on mirror-in-mirror depth on the vanilla render path; range 1..4096, default 8.
     */
    public static final ForgeConfigSpec.IntValue MIRROR_TUNNEL_LEVELS;
    /**
     * Per-bounce brightness factor in 0.0..1.0, default 0.85; 1.0 is the top of the range.
     */
    public static final ForgeConfigSpec.DoubleValue MIRROR_TUNNEL_REFLECTIVITY;
    /**
     * Per-bounce fog blend in 0.0..1.0, default 0.12; 0 is a legal value and switches the blend
     * off.
     */
    public static final ForgeConfigSpec.DoubleValue MIRROR_TUNNEL_FOG_FADE;
    /**
     * Depth from which the end of the tunnel is filled; unlike the other level counts its minimum
     * is 0, which is the off switch.
     */
    public static final ForgeConfigSpec.IntValue MIRROR_TUNNEL_REUSE_FROM;
    /**
     * Re-composite passes for the end fill, 1..64, default 8; it cannot be set to 0, so the fill
     * is switched off only through MIRROR_TUNNEL_REUSE_FROM.
     */
    public static final ForgeConfigSpec.IntValue MIRROR_TUNNEL_REUSE_PASSES;
    // The Sodium path only. A Sodium-type renderer caches its own list of visible chunk
    // sections and has to rebuild it for every mirrored view, which is far more expensive
    // than the vanilla path, so the tunnel is allowed to be much shorter there.
    public static final ForgeConfigSpec.IntValue MIRROR_SODIUM_TUNNEL_LEVELS;

    /**
     * Portal view switch, default true; read independently of the mirror switch.
     */
    public static final ForgeConfigSpec.BooleanValue PORTAL_VIEW;
    /**
     * Nesting depth for the portal corridor, 1..64, default 4; it shares the name "tunnel_levels"
     * with the mirror entry but lives under the "portal" path.
     */
    public static final ForgeConfigSpec.IntValue PORTAL_TUNNEL_LEVELS;

    static {
        // One builder serves both sections, and push and pop calls on it must stay balanced or
        // later entries land under the wrong path.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        // Entries defined from here until the matching pop get the path prefix "mirror".
        b.comment("Amethyst Mirror")
                .translation(KEY + "mirror")
                .push("mirror");

        // The translation key becomes
        // "amethyst_craft.configgui.mirror.enable_real_time_reflection", with KEY supplying the
        // fixed prefix.
        MIRROR_REFLECTION = b
                .comment("Render the world a second time from a mirrored camera and paste it back onto",
                        "the mirror surface, giving a true planar reflection.",
                        "Turn this off if it conflicts with shaders.")
                .translation(KEY + "mirror.enable_real_time_reflection")
                .define("enable_real_time_reflection", true);

        // The bounds of 1..8 mean at least one surface is always allowed, and at most eight
        // mirrored renders can be requested per frame.
        MIRROR_MAX_SURFACES = b
                .comment("How many differently-facing mirror surfaces may be rendered in one frame.",
                        "Each one needs its own mirrored camera, so each one costs one extra full",
                        "world render. 1 is enough when only one mirror wall is visible; raise it to",
                        "2-4 if you place several mirrors facing different ways.",
                        "Higher values cost more GPU time.")
                .translation(KEY + "mirror.max_visible_surfaces")
                .defineInRange("max_visible_surfaces", 1, 1, 8);

        // The upper bound of 4096 is shared by tunnel_reuse_from and sodium_tunnel_levels, so
        // either of those can be set as high as this one.
        MIRROR_TUNNEL_LEVELS = b
                .comment("Hard cap on how many levels of the reflection chain may be rendered per frame",
                        "when a mirror shows another mirror. Level 1 is the outer mirror, level 2 the",
                        "mirror seen inside it, level 3 the mirror seen inside that one, and so on.",
                        "Each extra level costs one full world render and keeps its own full-resolution",
                        "off-screen buffer alive for the frame (tens of MB at 4K), so this is the cost",
                        "knob. In practice the chain stops on its own once a level stops being",
                        "visible, and 4-8 is already as deep as a tunnel ever needs to look.",
                        "The upper limit of 4096 is only a safety bound so a hand-edited file cannot",
                        "spin the render loop: VRAM is the real ceiling, so do not max this out.")
                .translation(KEY + "mirror.tunnel_levels")
                .defineInRange("tunnel_levels", 8, 1, 4096);

        // The range is 0.0..1.0, so no setting can make a reflection brighter than its source.
        MIRROR_TUNNEL_REFLECTIVITY = b
                .comment("How much brightness survives each extra reflection, i.e. how much light one",
                        "more mirror bounce costs. Every reflected image takes one step per bounce:",
                        "level 1 (the outer mirror itself) once, level 2 twice, level 3 three times,",
                        "and so on. 1.0 is a lossless mirror; a real mirror always loses a little",
                        "light, so a value slightly below 1 is the realistic one.",
                        "Affects every mirror, including the outermost one.")
                .translation(KEY + "mirror.tunnel_reflectivity")
                .defineInRange("tunnel_reflectivity", 0.85, 0.0, 1.0);

        // Same 0.0..1.0 range as tunnel_reflectivity, but here 0 is the neutral value rather than
        // the darkest one.
        MIRROR_TUNNEL_FOG_FADE = b
                .comment("How much each reflection blends towards the vanilla fog colour, so the far",
                        "end of a mirror tunnel melts into the haze instead of turning black. It is",
                        "applied once per bounce, so the visible amount grows with depth: the outer",
                        "mirror mixes one step, level 2 two steps, and so on. 0 disables it and leaves",
                        "only the plain brightness loss above. Physically this is the same haze you see",
                        "looking down a real corridor of mirrors.",
                        "Affects every mirror, including the outermost one.")
                .translation(KEY + "mirror.tunnel_fog_fade")
                .defineInRange("tunnel_fog_fade", 0.12, 0.0, 1.0);

        // The range is 0..4096, not 1..4096 like the level caps, so that 0 can act as the off
        // value. The same maximum as tunnel_levels is what allows the "set it to tunnel_levels to
        // always fill" advice for any legal tunnel_levels.
        MIRROR_TUNNEL_REUSE_FROM = b
                .comment("Once the reflection chain is at least this many levels deep, the dead mirror",
                        "at the end of it is no longer left as a plain mirror surface - it is filled",
                        "with the image the chain produced two levels earlier, and that fill is",
                        "re-composited a few times per frame so the tunnel reads as continuing instead",
                        "of stopping at a flat image.",
                        "Why two levels: in a tunnel of two parallel, directly facing mirrors, looking",
                        "two levels deeper is a pure translation along the tunnel, so that image shows",
                        "the same thing, which is exactly what the unfilled mirror would display.",
                        "Costs a few extra quad draws and no extra world render, so this is the cheap",
                        "way to hide the end of the tunnel.",
                        "0 disables the fill. 3 means \"only for chains at least 3 levels deep\".",
                        "Set it to tunnel_levels to always fill.",
                        "Strictly correct only for parallel, directly facing mirrors.")
                .translation(KEY + "mirror.tunnel_reuse_from")
                .defineInRange("tunnel_reuse_from", 3, 0, 4096);

        // The minimum of 1 means a pass count is always present. Whether the fill runs at all is
        // decided solely by tunnel_reuse_from.
        MIRROR_TUNNEL_REUSE_PASSES = b
                .comment("How many times the end-of-tunnel fill is re-composited each frame. Each pass",
                        "nests the reused image one level deeper, so the tunnel keeps extending instead",
                        "of the end showing up again a few levels down. Each pass only redraws a",
                        "handful of quads - no extra world render - so the cost is negligible.",
                        "Requires tunnel_reuse_from > 0.")
                .translation(KEY + "mirror.tunnel_reuse_passes")
                .defineInRange("tunnel_reuse_passes", 8, 1, 64);

        // Kept separate from tunnel_levels so the two paths can be tuned apart: the default is 2
        // here against 8 for the vanilla path, with the same 1..4096 range.
        MIRROR_SODIUM_TUNNEL_LEVELS = b
                .comment("Only used when a Sodium-based chunk renderer (Embeddium on 1.20.1) is",
                        "installed alongside this mod. Such a renderer keeps its own list of",
                        "visible chunk sections, and this mod has to rebuild that list once per",
                        "mirrored view, which is much more expensive than the vanilla path.",
                        "This caps how deep the mirror-in-mirror chain may go in that case, and is",
                        "the cheapest way to pay for it. 1 keeps the mirror that is directly in",
                        "front of you and drops everything behind it; 2-3 is usually a good",
                        "trade. The vanilla path is unaffected and still obeys tunnel_levels.")
                .translation(KEY + "mirror.sodium_tunnel_levels")
                .defineInRange("sodium_tunnel_levels", 2, 1, 4096);

        // Closes the "mirror" section; without it the portal entries would nest as
        // "mirror.portal.*".
        b.pop();

        // Opens the second section, so its entries sit under "portal".
        b.comment("Portal")
                .translation(KEY + "portal")
                .push("portal");

        // Translation key "amethyst_craft.configgui.portal.enable_view".
        PORTAL_VIEW = b
                .comment("Show what lies behind the linked portal through the doorway. Each visible",
                        "gate costs one extra full world render per frame, the same order of cost as a",
                        "mirror surface, so this is the cost knob. Turning it off leaves the frame",
                        "empty; the gate still teleports.",
                        "Turn this off if it conflicts with shaders.")
                .translation(KEY + "portal.enable_view")
                .define("enable_view", true);

        // The path "portal.tunnel_levels" keeps this apart from "mirror.tunnel_levels" despite the
        // identical leaf name. Its cap of 64 is far below the mirror's 4096.
        PORTAL_TUNNEL_LEVELS = b
                .comment("How many levels of the portal-in-portal corridor may be nested per frame",
                        "when gates line up so you can see a gate through a gate. The corridor is",
                        "rendered once for real (that single render is already paid for by",
                        "enable_view); every further level only re-composites one quad from the",
                        "image the previous level produced, so raising this is nearly free.",
                        "In practice the chain also stops on its own once the innermost opening",
                        "gets smaller than a few pixels. Raise it if the corridor visibly ends",
                        "too soon.")
                .translation(KEY + "portal.tunnel_levels")
                .defineInRange("tunnel_levels", 4, 1, 64);

        // Balances the portal push; after this the builder is back at the root, as build()
        // expects.
        b.pop();

        // Built after every define call, so the spec contains all ten values; anything defined on
        // the builder after this line would not be part of CLIENT_SPEC.
        CLIENT_SPEC = b.build();
    }

    /**
     * Only static members, so no instance is ever needed.
     */
    private AmethystConfig() {
    }

    /**
     * Registers the CLIENT spec with Forge.
     */
    public static void register() {
        // Registers the spec as a CLIENT config, which Forge keeps per client and does not take
        // from a server.
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, CLIENT_SPEC);
    }
}
