// Stand-in for Forge's mod loader and the game's start-up: boots the mod the way the game does.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.registries.RegistryManager;

public final class Host {
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([a-z0-9_]+)\"", Pattern.MULTILINE);
    private static Host instance;
    /** The game's own content, loaded before the mods register theirs. */
    private static final List<String> VANILLA = List.of("net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
            "net.minecraft.world.level.block.entity.BlockEntityType", "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.entity.ai.attributes.Attributes", "net.minecraftforge.common.ForgeMod",
            "net.minecraft.world.effect.MobEffects", "net.minecraft.world.damagesource.DamageSources");
    public static long seed = 0L;

    public final Dist dist;
    public final Path runDir;
    public final String modId;
    public final EventBus modBus = new EventBus();
    public final List<Class<?>> subscribers = new ArrayList<>();
    public final List<String> report = new ArrayList<>();
    public Object modInstance;
    public MinecraftServer server;
    private Worldgen worldgen;
    /** The client half, on the client dist. */
    public Client client;

    private Host(Dist dist, Path runDir, String modId) {
        this.dist = dist;
        this.runDir = runDir;
        this.modId = modId;
    }

    public static synchronized Host get() {
        return instance;
    }

    /** Loads the mod once per JVM; later calls hand back the same host. */
    public static synchronized Host boot(Dist dist, Path runDir) {
        if (instance != null) {
            if (instance.dist != dist) throw new IllegalStateException("Already booted as " + instance.dist);
            return instance;
        }
        try {
            URL toml = Host.class.getClassLoader().getResource("META-INF/mods.toml");
            if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
            String text;
            try (InputStream in = toml.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Matcher m = MOD_ID.matcher(text);
            // Only the first modId line is used, so only one mod loads, whereas Forge loads every
            // [[mods]] entry a mods.toml lists.
            if (!m.find()) throw new IllegalStateException("mods.toml names no modId");
            Host host = new Host(dist, runDir, m.group(1));
            instance = host;
            host.load(classesBeside(toml));
            return host;
        } catch (IOException | ReflectiveOperationException | URISyntaxException e) {
            throw new IllegalStateException("The mod failed to load", e);
        }
    }

    private void load(List<String> classNames) throws IOException, ReflectiveOperationException {
        ModList.get().add(modId);
        ModLoadingContext.get().setActiveModId(modId);
        FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
        ClassLoader loader = Host.class.getClassLoader();
        Class<?> modClass = null;
        for (String name : classNames) {
            Class<?> c = Class.forName(name, false, loader);
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) modClass = c;
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(modId))
                    && Arrays.asList(sub.value()).contains(dist)) {
                subscribers.add(c);
            }
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");
        modInstance = modClass.getDeclaredConstructor().newInstance();
        report.add("Loaded mod " + modId + " (" + modClass.getName() + ")");
        for (Class<?> c : subscribers) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
            report.add("Subscribed " + c.getSimpleName() + " to the " + sub.bus() + " bus");
        }
        for (String vanilla : VANILLA) Class.forName(vanilla, true, loader);
        for (ForgeRegistry<?> registry : RegistryManager.inOrder()) {
            modBus.post(new RegisterEvent(registry));
            List<String> ids = registry.getKeys().stream().filter(id -> id.m_135827_().equals(modId))
                    .map(Object::toString).toList();
            report.add("Registry " + registry.getRegistryKey().m_135782_() + ": " + ids.size() + " " + ids);
        }
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::put);
        report.add("Entity attributes for " + attributes.keySet().stream().map(t -> String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(t))).toList());
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            // Forge loads client configs on the client only.
            if (config.getType() == ModConfig.Type.CLIENT && dist != Dist.CLIENT) continue;
            // Server configs are read from this config folder too, unlike Forge, which keeps them
            // per world in that world's serverconfig folder and loads them when the server starts.
            Path file = runDir.resolve("config").resolve(config.getFileName());
            if (Files.exists(file) && !config.getSpec().load(file)) {
                report.add("Config " + file.getFileName() + " read");
            } else {
                config.getSpec().save(file);
                report.add("Config " + file.getFileName() + " written");
            }
        }
        postLifecycle(new FMLCommonSetupEvent());
        server = new MinecraftServer(runDir.resolve("world"), seed);
        report.add("Server started with " + server.m_129785_().size() + " level(s)");
        if (dist == Dist.CLIENT) client = new Client(this);
    }

    void postLifecycle(ParallelDispatchEvent event) {
        // The event is posted on this thread, unlike Forge, which hands these lifecycle events to
        // each mod on worker threads before it runs the enqueued work on the main thread.
        modBus.post(event);
        event.runEnqueuedWork();
    }

    /** Posts an event on the game's bus, as the game does when it happens. */
    public boolean post(Event event) {
        return MinecraftForge.EVENT_BUS.post(event);
    }

    /** A player joins the overworld at the position, as a client connecting would; the client's own player is connected to it. */
    public ServerPlayer join(String name, double x, double y, double z) {
        ServerLevel level = server.m_129783_();
        // The UUID is hashed from the bare name, while the game's offline UUID adds an
        // "OfflinePlayer:" prefix first, so the two ids differ.
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
        player.m_6034_(x, y, z);
        if (client != null && name.equals(Client.PLAYER_NAME)) player.f_8906_.client = client.connection;
        server.m_6846_().placeNewPlayer(player);
        return player;
    }

    /** The overworld's generator, made on first use: from then on each chunk the overworld first loads is generated. */
    public synchronized Worldgen worldgen() {
        if (worldgen == null) worldgen = new Worldgen(server.m_129783_());
        return worldgen;
    }

    /** Ticks the server, then the client's level, as the integrated server and its client each tick. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // The server and the client tick in turn on one thread, while the game runs the
            // integrated server on a thread apart from the client's.
            server.tick();
            if (client != null) client.minecraft.f_91073_.tickEntities();
        }
    }

    /** The mod's own classes, from the folder or jar that holds its mods.toml. */
    private static List<String> classesBeside(URL toml) throws IOException, URISyntaxException {
        List<String> names = new ArrayList<>();
        if (toml.getProtocol().equals("jar")) {
            JarURLConnection conn = (JarURLConnection) toml.openConnection();
            try (JarFile jar = conn.getJarFile()) {
                jar.stream().map(e -> e.getName()).filter(n -> n.endsWith(".class"))
                        .forEach(n -> names.add(n.substring(0, n.length() - 6).replace('/', '.')));
            }
        } else {
            Path root = Path.of(toml.toURI()).getParent().getParent();
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                    String rel = root.relativize(p).toString();
                    names.add(rel.substring(0, rel.length() - 6).replace(java.io.File.separatorChar, '.'));
                });
            }
        }
        Collections.sort(names);
        return names;
    }
}
