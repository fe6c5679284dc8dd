// Stand-in for Minecraft's ServerAdvancementManager: the advancements read from data/*/advancements on the classpath.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Reads each advancement's criterion names and requirement groups once, when built, from the
 * classpath; unlike Minecraft, triggers, parents, display and rewards are dropped and nothing
 * reloads.
 */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    /** Loads every advancement file; with no "requirements", each criterion is required. */
    public ServerAdvancementManager() {
        ResourceManager.listResources("data", "advancements", ".json").forEach((id, bytes) -> {
            JsonObject json = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
            List<String> criteria = new ArrayList<>(json.getAsJsonObject("criteria").keySet());
            List<List<String>> requirements = new ArrayList<>();
            if (json.has("requirements")) {
                for (JsonElement group : json.getAsJsonArray("requirements")) {
                    List<String> names = new ArrayList<>();
                    for (JsonElement name : (JsonArray) group) {
                        names.add(name.getAsString());
                    }
                    requirements.add(names);
                }
            } else {
                criteria.forEach(criterion -> requirements.add(List.of(criterion)));
            }
            advancements.put(id, new Advancement(id, criteria, requirements));
        });
    }

    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }

}
