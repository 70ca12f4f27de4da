// Stand-in for the game's launcher: boots the mod in the stand-in host, runs ticks and reports.
package standin;

import java.nio.file.Path;

import net.minecraftforge.api.distmarker.Dist;

public final class Launcher {
    public static void main(String[] args) {
        Dist dist = Dist.DEDICATED_SERVER;
        int ticks = 100;
        int generate = -1;
        Path runDir = Path.of("run");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--client" -> dist = Dist.CLIENT;
                case "--ticks" -> ticks = Integer.parseInt(args[++i]);
                case "--run-dir" -> runDir = Path.of(args[++i]);
                case "--seed" -> Host.seed = Long.parseLong(args[++i]);
                case "--generate" -> generate = Integer.parseInt(args[++i]);
                default -> throw new IllegalArgumentException("Unknown option " + args[i]);
            }
        }
        Host host = Host.boot(dist, runDir);
        host.report.forEach(System.out::println);
        if (generate >= 0) host.worldgen().generate(generate).forEach(System.out::println);
        host.tick(ticks);
        System.out.println("Ran " + host.server.m_129921_() + " server ticks");
    }
}
