// Stand-in for the game's launcher: boots the mod in the stand-in host, runs ticks and reports.
package standin;

import java.nio.file.Path;

import net.minecraftforge.api.distmarker.Dist;

public final class Launcher {
    public static void main(String[] args) {
        Dist dist = Dist.DEDICATED_SERVER;
        int ticks = 100;
        int generate = -1;
        int frames = 20;
        Path runDir = Path.of("run");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--client" -> dist = Dist.CLIENT;
                case "--ticks" -> ticks = Integer.parseInt(args[++i]);
                case "--frames" -> frames = Integer.parseInt(args[++i]);
                case "--run-dir" -> runDir = Path.of(args[++i]);
                case "--seed" -> Host.seed = Long.parseLong(args[++i]);
                case "--generate" -> generate = Integer.parseInt(args[++i]);
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        Host host = Host.boot(dist, runDir);
        host.report.forEach(System.out::println);
        if (generate >= 0) host.worldgen().generate(generate).forEach(System.out::println);
        if (host.client == null) {
            host.tick(ticks);
        } else {
            host.join(Client.PLAYER_NAME, 0.5, 64.0, 0.5);
            host.client.minecraft.f_91074_.m_6034_(0.5, 64.0, 0.5);
            // One client frame is drawn per tick here, while the game ticks 20 times a second and
            // draws frames as often as it can, so any number of frames may fall between two ticks.
            for (int i = 0; i < Math.max(ticks, frames); i++) {
                if (i < ticks) host.tick(1);
                if (i < frames) host.client.frame();
            }
            System.out.println("Drew " + host.client.frames + " client frames");
        }
        System.out.println("Ran " + host.server.m_129921_() + " server ticks");
    }
}
