// Stand-in for playerAnimator's PlayerAnimationRegistry: the player animations found on the classpath under assets/<namespace>/player_animation/, by <namespace>:<name>.
package dev.kosmx.playerAnim.minecraftApi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationRegistry {
    private static final String FOLDER = "player_animation";
    private static Map<ResourceLocation, KeyframeAnimation> animations;

    private PlayerAnimationRegistry() {
    }

    /** The animation loaded under the id, or null. */
    public static KeyframeAnimation getAnimation(ResourceLocation id) {
        return animations().get(id);
    }

    /** Reads the animation files again, as a resource reload does. */
    public static synchronized void reload() {
        Map<ResourceLocation, KeyframeAnimation> loaded = new HashMap<>();
        try {
            Enumeration<URL> roots = PlayerAnimationRegistry.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    loadDirectory(Path.of(root.toURI()), loaded);
                } else if ("jar".equals(root.getProtocol())) {
                    loadJar(root, loaded);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        animations = loaded;
    }

    /**
     * Fills the map on first lookup by scanning the classpath, unlike playerAnimator, which fills
     * its registry from the client's resource reload, so animations in resource packs are not seen
     * here.
     */
    private static synchronized Map<ResourceLocation, KeyframeAnimation> animations() {
        if (animations == null) {
            reload();
        }
        return animations;
    }

    private static void loadDirectory(Path assets, Map<ResourceLocation, KeyframeAnimation> loaded) throws IOException {
        List<Path> namespaces;
        try (Stream<Path> list = Files.list(assets)) {
            namespaces = list.filter(Files::isDirectory).toList();
        }
        for (Path namespace : namespaces) {
            Path folder = namespace.resolve(FOLDER);
            if (!Files.isDirectory(folder)) {
                continue;
            }
            List<Path> files;
            try (Stream<Path> walk = Files.walk(folder)) {
                files = walk.filter(p -> Files.isRegularFile(p) && p.toString().endsWith(".json")).toList();
            }
            for (Path file : files) {
                load(namespace.getFileName().toString(), file.getFileName().toString(), Files.newInputStream(file), loaded);
            }
        }
    }

    private static void loadJar(URL root, Map<ResourceLocation, KeyframeAnimation> loaded) throws IOException {
        JarURLConnection connection = (JarURLConnection) root.openConnection();
        connection.setUseCaches(false);
        try (JarFile jar = connection.getJarFile()) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                String[] parts = entry.getName().split("/");
                if (parts.length >= 4 && parts[0].equals("assets") && parts[2].equals(FOLDER) && entry.getName().endsWith(".json") && !entry.isDirectory()) {
                    load(parts[1], parts[parts.length - 1], jar.getInputStream(entry), loaded);
                }
            }
        }
    }

    /**
     * One file: the id is the namespace and the "name" field lower-cased without spaces (the file
     * name without .json when there is none). A file that cannot be read is skipped.
     */
    private static void load(String namespace, String fileName, InputStream input, Map<ResourceLocation, KeyframeAnimation> loaded) throws IOException {
        try (Reader reader = new InputStreamReader(input, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            String name = json.has("name") ? json.get("name").getAsString() : fileName.substring(0, fileName.length() - ".json".length());
            ResourceLocation id = new ResourceLocation(namespace, name.toLowerCase(Locale.ROOT).replace(" ", ""));
            loaded.put(id, new KeyframeAnimation(name));
        } catch (RuntimeException e) {
            // A malformed file or a name that is not a valid id: the host logs and skips it.
        }
    }
}
