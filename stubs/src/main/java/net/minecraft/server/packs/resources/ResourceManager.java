// Stand-in for Minecraft's ResourceManager: finds the mod's data and asset files on the classpath.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

/**
 * Scans every classpath entry holding the root folder, in jars or directories, instead of
 * Minecraft's loaded packs, and returns raw bytes, not resources.
 */
public class ResourceManager {
    private ResourceManager() {
    }

    /**
     * listResources: every file under {@code <root>/<namespace>/<dir>/} ending in the suffix, keyed by
     * {@code namespace:relative/path} without the suffix. Root is "data" or "assets".
     */
    public static Map<ResourceLocation, byte[]> listResources(String root, String dir, String suffix) {
        Map<ResourceLocation, byte[]> found = new TreeMap<>();
        try {
            Enumeration<URL> roots = ResourceManager.class.getClassLoader().getResources(root);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (url.getProtocol().equals("jar")) {
                    JarURLConnection connection = (JarURLConnection) url.openConnection();
                    try (JarFile jar = connection.getJarFile()) {
                        for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                            JarEntry entry = entries.nextElement();
                            add(found, entry.getName().substring(root.length() + 1), dir, suffix, jar.getInputStream(entry));
                        }
                    }
                } else {
                    Path base = Paths.get(url.toURI());
                    try (Stream<Path> files = Files.walk(base)) {
                        for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                            add(found, base.relativize(file).toString().replace('\\', '/'), dir, suffix, Files.newInputStream(file));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static void add(Map<ResourceLocation, byte[]> found, String relative, String dir, String suffix, InputStream in) throws IOException {
        try (in) {
            int slash = relative.indexOf('/');
            if (slash < 0 || !relative.endsWith(suffix) || !relative.startsWith(dir + "/", slash + 1)) {
                return;
            }
            String namespace = relative.substring(0, slash);
            // Keys drop the directory and suffix, so data/mymod/advancements/a/b.json gives
            // mymod:a/b; Minecraft keeps both, giving mymod:advancements/a/b.json.
            String path = relative.substring(slash + dir.length() + 2, relative.length() - suffix.length());
            found.put(new ResourceLocation(namespace, path), in.readAllBytes());
        }
    }
}
