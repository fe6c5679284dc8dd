// Stand-in for a player at the game: starts the host with the mod, joins one operator and plays from standard input.
package standin;

import com.mojang.blaze3d.platform.InputConstants;
import cursedfate.CursedfateMod;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.List;
import me.stella.cursed_fate_and_speech.CursedFateAndSpeechMod;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

public class Example {
    public static void main(String[] args) throws IOException {
        String name = args.length > 0 ? args[0] : "Dev";
        Host host = new Host(Paths.get(""), true);
        if (Boolean.getBoolean("standin.otherMods")) {
            host.with(CursedfateMod.class, CursedFateAndSpeechMod.class);
        }
        host.load();
        host.startServer();
        ServerPlayer player = host.join(name, true, true);
        player.f_8906_.setPrinter(line -> System.out.println("[to " + name + "] " + line));
        System.out.println("Joined as " + name + " (operator). Type /command, chat text, 'tick N', 'key NAME', 'click X Y', 'rclick X Y', 'scroll X Y N', 'look' or 'quit'.");
        int packetsShown = printPackets(player, 0);
        Screen screenShown = null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            line = line.trim();
            player = host.server().m_6846_().m_11259_(player.m_20148_());
            if (line.startsWith("tick ")) {
                host.tick(Integer.parseInt(line.substring(5).trim()));
            } else if (line.startsWith("key ")) {
                pressKey(line.substring(4).trim());
                host.tick(1);
            } else if (line.startsWith("click ") || line.startsWith("rclick ") || line.startsWith("scroll ")) {
                String[] at = line.substring(line.indexOf(' ') + 1).trim().split("\\s+");
                double x = Double.parseDouble(at[0]);
                double y = Double.parseDouble(at[1]);
                if (line.startsWith("scroll ")) {
                    Minecraft.m_91087_().f_91067_.scroll(x, y, Double.parseDouble(at[2]));
                } else {
                    click(x, y, line.startsWith("r") ? 1 : 0);
                }
                host.tick(1);
            } else if (line.equals("look")) {
                host.tick(1);
                System.out.println("[drawn] " + Minecraft.m_91087_().lastFrameGraphics().drawnStrings());
            } else if (!line.isEmpty()) {
                player.f_8906_.chat(line);
            }
            packetsShown = printPackets(player, packetsShown);
            Screen screen = Minecraft.m_91087_().f_91080_;
            if (screen != screenShown) {
                System.out.println("[screen] " + (screen == null ? "none" : screen.getClass().getSimpleName() + " \"" + screen.m_96636_().getString() + "\""));
                screenShown = screen;
            }
        }
        host.stopServer();
    }

    /** Presses the key bound to a mapping, by the mapping's name (key.bindingvows.open_gui) or its key (V). */
    private static void pressKey(String key) {
        for (KeyMapping mapping : Minecraft.m_91087_().f_91066_.f_92059_) {
            if (mapping.getName().equals(key) || mapping.m_90863_().getString().equalsIgnoreCase(key)) {
                InputConstants.Key bound = mapping.getKey();
                Minecraft.m_91087_().f_91068_.m_90893_(0L, bound.getValue(), 0, 1, 0);
                Minecraft.m_91087_().f_91068_.m_90893_(0L, bound.getValue(), 0, 0, 0);
                return;
            }
        }
        System.out.println("No key mapping named " + key);
    }

    /** Presses and releases a mouse button (0 left, 1 right) at GUI coordinates. */
    private static void click(double x, double y, int button) {
        Minecraft.m_91087_().f_91067_.click(x, y, button);
        Minecraft.m_91087_().f_91067_.release(x, y, button);
    }

    /** Prints the packets sent since last time, a run of one kind on one line. */
    private static int printPackets(ServerPlayer player, int shown) {
        List<Object> packets = player.f_8906_.receivedPackets();
        for (int i = shown; i < packets.size(); ) {
            int run = i;
            while (run < packets.size() && packets.get(run).getClass() == packets.get(i).getClass()) {
                run++;
            }
            System.out.println("[packet to client] " + packets.get(i).getClass().getSimpleName() + (run - i > 1 ? " x" + (run - i) : ""));
            i = run;
        }
        return packets.size();
    }
}
