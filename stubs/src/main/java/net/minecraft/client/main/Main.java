// Stand-in for the Minecraft client's main and for the part of each loader that starts a mod. It
// loads the mod as Fabric or NeoForge would, lists the key mappings as the Controls screen would,
// then runs client ticks from a world script. Usage: Main fabric|neoforge SCRIPT
package net.minecraft.client.main;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class Main {
    private final boolean fabric;
    private final Minecraft minecraft = Minecraft.getInstance();
    private int tick;
    private int chatShown;

    private Main(boolean fabric) {
        this.fabric = fabric;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2 || !List.of("fabric", "neoforge").contains(args[0])) {
            throw new IllegalArgumentException("Usage: Main fabric|neoforge SCRIPT");
        }
        Main client = new Main(args[0].equals("fabric"));
        client.minecraft.level = new ClientLevel();
        client.minecraft.player = new LocalPlayer();
        if (client.fabric) {
            loadFabric();
        } else {
            loadNeoForge();
        }
        listKeyMappings();
        List<String> script = Files.readAllLines(Path.of(args[1]));
        for (int i = 0; i < script.size(); i++) {
            String line = script.get(i).replaceFirst("#.*", "").strip();
            try {
                if (!line.isEmpty()) {
                    client.run(line.split("\\s+"));
                }
            } catch (RuntimeException e) {
                throw new IllegalArgumentException(args[1] + ":" + (i + 1) + ": " + e.getMessage(), e);
            }
        }
    }

    /** Creates each class of fabric.mod.json's client entrypoint and calls it. */
    private static void loadFabric() throws Exception {
        JsonObject meta = readJson("fabric.mod.json");
        loadLang(meta.get("id").getAsString());
        // Only string entries are handled here. Fabric also accepts object entries with an adapter
        // and a value, and in this stub those make getAsString throw.
        for (JsonElement entry : meta.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            Class<?> type = Class.forName(entry.getAsString());
            ((ClientModInitializer) type.getConstructor().newInstance()).onInitializeClient();
        }
    }

    /**
     * Creates the class whose {@code @Mod} value is the modId of neoforge.mods.toml, handing it a
     * mod bus, then posts the key mapping registration on that bus.
     */
    private static void loadNeoForge() throws Exception {
        URL toml = resource("META-INF/neoforge.mods.toml");
        Config config;
        try (Reader reader = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
            config = new TomlParser().parse(reader);
        }
        List<Config> mods = config.get("mods");
        // Only the first mods entry is loaded, unlike NeoForge, which loads every mod the file
        // lists.
        String modId = mods.get(0).get("modId");
        loadLang(modId);
        Path root = Path.of(toml.toURI()).getParent().getParent();
        Class<?> modClass;
        try (Stream<Path> files = Files.walk(root)) {
            modClass = files.map(file -> root.relativize(file).toString())
                .filter(name -> name.endsWith(".class"))
                .map(name -> load(name.substring(0, name.length() - 6).replace(File.separatorChar, '.')))
                .filter(type -> isModClass(type, modId))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod(\"" + modId + "\") class"));
        }
        IEventBus modBus = new EventBus();
        // Only a constructor taking the bus alone is accepted here. NeoForge also lets a mod
        // constructor take its ModContainer or Dist.
        modClass.getConstructor(IEventBus.class).newInstance(modBus);
        modBus.post(new RegisterKeyMappingsEvent());
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name, false, Main.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isModClass(Class<?> type, String modId) {
        Mod mod = type.getAnnotation(Mod.class);
        return mod != null && mod.value().equals(modId) && Arrays.asList(mod.dist()).contains(Dist.CLIENT);
    }

    private static void loadLang(String modId) throws IOException {
        // Only en_us is read, unlike the game, which layers the selected language over en_us.
        Map<String, String> entries = new Gson().fromJson(readJson("assets/" + modId + "/lang/en_us.json"),
            new TypeToken<Map<String, String>>() { }.getType());
        Language.inject(entries);
    }

    private static JsonObject readJson(String name) throws IOException {
        try (Reader reader = new InputStreamReader(resource(name).openStream(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonObject.class);
        }
    }

    private static URL resource(String name) {
        URL url = Main.class.getClassLoader().getResource(name);
        if (url == null) {
            throw new IllegalStateException("Missing resource " + name);
        }
        return url;
    }

    private static void listKeyMappings() {
        for (KeyMapping mapping : KeyMapping.registered()) {
            Identifier category = mapping.getCategory().id();
            System.out.printf("Controls: %s [%s] in %s%n", Component.translatable(mapping.getName()).getString(),
                Character.toString(mapping.getKeyCode()),
                Component.translatable("key.category." + category.namespace() + "." + category.path()).getString());
        }
    }

    private void run(String[] words) {
        switch (words[0]) {
            case "fill" -> {
                int[] c = Arrays.stream(words, 1, 7).mapToInt(Integer::parseInt).toArray();
                BlockState state = parseState(words[7]);
                for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++) {
                    for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++) {
                        for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++) {
                            minecraft.level.setBlockAndUpdate(new BlockPos(x, y, z), state);
                        }
                    }
                }
            }
            case "player" -> minecraft.player.setPos(Integer.parseInt(words[1]) + 0.5, Integer.parseInt(words[2]),
                Integer.parseInt(words[3]) + 0.5);
            case "press" -> KeyMapping.click(InputConstants.getKey("key.keyboard." + words[1].toLowerCase(Locale.ROOT)));
            case "tick" -> {
                for (int n = Integer.parseInt(words[1]); n > 0; n--) {
                    tick();
                }
            }
            case "show" -> Gizmos.drawn().forEach(drawn -> System.out.println("  " + drawn));
            default -> throw new IllegalArgumentException("Unknown command " + words[0]);
        }
    }

    /** One client tick: drawings cleared, the loader's tick event fired, new chat lines printed. */
    private void tick() {
        Gizmos.clear();
        tick++;
        // Only end-of-tick events fire here. Fabric also has START_CLIENT_TICK and NeoForge has
        // ClientTickEvent.Pre, which the game fires before each tick and this stub never does.
        if (fabric) {
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(minecraft);
        } else {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
        List<Component> chat = minecraft.player.chatLines();
        for (; chatShown < chat.size(); chatShown++) {
            System.out.println("[tick " + tick + "] " + chat.get(chatShown).getString());
        }
    }

    /** A Blocks name in any case, with properties as in {@code sculk_shrieker[can_summon=true]}. */
    private static BlockState parseState(String spec) {
        int open = spec.indexOf('[');
        String name = (open < 0 ? spec : spec.substring(0, open)).toUpperCase(Locale.ROOT);
        BlockState state;
        try {
            state = ((Block) Blocks.class.getField(name).get(null)).defaultBlockState();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unknown block " + name);
        }
        if (open >= 0) {
            for (String pair : spec.substring(open + 1, spec.length() - 1).split(",")) {
                String[] kv = pair.split("=");
                BooleanProperty property = state.getProperties().stream()
                    .filter(p -> p.getName().equals(kv[0].strip())).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Unknown property " + kv[0]));
                state = state.setValue(property, Boolean.parseBoolean(kv[1].strip()));
            }
        }
        return state;
    }
}
