// Stand-in for NeoForge's mod loading and the game's start, loaded through FMLLoader: constructs the mods for the
// side, posts their setup events, then plays the game's part in what the mods change.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.HoverEvent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public class ModLoader {
    private static final String MOD = Type.getDescriptor(net.neoforged.fml.common.Mod.class);
    private static final String SUBSCRIBER = Type.getDescriptor(net.neoforged.fml.common.EventBusSubscriber.class);

    public static void load(List<Path> mods, String side, String username) throws Exception {
        Dist dist = Dist.valueOf(side);
        if (dist == Dist.CLIENT) {
            new Minecraft(new User(username));
        }
        Map<String, ModContainer> containers = new LinkedHashMap<>();
        List<ClassNode> subscribers = new ArrayList<>();
        for (Path mod : mods) {
            List<ClassNode> classes = new ArrayList<>();
            try (Stream<Path> files = Files.walk(FMLLoader.root(mod))) {
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    ClassNode node = new ClassNode();
                    new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                    classes.add(node);
                }
            }
            // A mod's common class is constructed before its side's own.
            classes.sort(Comparator.comparing(node -> value(node, MOD, "dist") != null));
            for (ClassNode node : classes) {
                if (value(node, MOD, "value") instanceof String id && onSide(value(node, MOD, "dist"), dist)) {
                    ModContainer container = containers.computeIfAbsent(id, k -> new ModContainer(BusBuilder.builder().build()));
                    // Takes the first declared constructor and hands the Dist to any parameter
                    // that is neither bus nor container, where NeoForge rejects argument types it
                    // does not supply.
                    Constructor<?> constructor = load(node).getDeclaredConstructors()[0];
                    Object[] arguments = Stream.of(constructor.getParameterTypes())
                            .map(type -> type == IEventBus.class ? container.getEventBus() : type == ModContainer.class ? container : dist)
                            .toArray();
                    System.out.println("Constructing mod " + id + ": " + constructor.getDeclaringClass().getName());
                    constructor.newInstance(arguments);
                }
                if (value(node, SUBSCRIBER, "modid") instanceof String id && onSide(value(node, SUBSCRIBER, "value"), dist)) {
                    subscribers.add(node);
                }
            }
        }
        for (ClassNode node : subscribers) {
            containers.get((String) value(node, SUBSCRIBER, "modid")).getEventBus().register(load(node));
        }
        // Each bus receives the setup events in turn on this thread, whereas NeoForge dispatches
        // them to mods in parallel.
        containers.values().forEach(container -> container.getEventBus().post(new FMLCommonSetupEvent()));
        if (dist == Dist.CLIENT) {
            containers.values().forEach(container -> container.getEventBus().post(new FMLClientSetupEvent()));
        }

        // The game builds its chat codecs from every action there is.
        System.out.println("Hover actions: " + List.of(HoverEvent.Action.values()));
        System.out.println("Click actions: " + List.of(ClickEvent.Action.values()));
        if (dist == Dist.CLIENT) {
            // The Mods screen's config button, pressed for each mod that has one.
            containers.forEach((id, container) -> container.getCustomExtension(IConfigScreenFactory.class).ifPresent(factory ->
                    System.out.println("Config screen of " + id + ": " + factory.createScreen(container, new Screen()).getClass().getName())));
        }
    }

    private static Class<?> load(ClassNode node) throws ClassNotFoundException {
        return Class.forName(Type.getObjectType(node.name).getClassName(), true, ModLoader.class.getClassLoader());
    }

    private static Object value(ClassNode node, String annotation, String name) {
        for (AnnotationNode found : node.visibleAnnotations != null ? node.visibleAnnotations : List.<AnnotationNode>of()) {
            if (found.desc.equals(annotation) && found.values != null) {
                for (int i = 0; i < found.values.size(); i += 2) {
                    if (found.values.get(i).equals(name)) {
                        return found.values.get(i + 1);
                    }
                }
            }
        }
        return null;
    }

    /** Whether an annotation's Dist array, absent for both sides, holds the side. */
    private static boolean onSide(Object dists, Dist dist) {
        return dists == null || ((List<?>) dists).stream().anyMatch(d -> ((String[]) d)[1].equals(dist.name()));
    }
}
