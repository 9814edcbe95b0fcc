// Stand-in for NeoForge's loader (FML), the loader's part and no more: the game and the mods come from this one
// class loader, which runs the mods' class processors, then Mixin, on every class it defines; ModLoader, loaded
// through it, then constructs the mods and plays the game's part.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ServiceLoader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.neoforged.neoforgespi.transformation.ClassProcessor;
import net.neoforged.neoforgespi.transformation.ClassProcessorIds;
import net.neoforged.neoforgespi.transformation.ClassProcessorProvider;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public class FMLLoader extends URLClassLoader {
    private static final Pattern MIXIN_CONFIG = Pattern.compile("\\[\\[mixins]]\\s*config\\s*=\\s*\"([^\"]+)\"");
    static FMLLoader instance;

    private final List<ClassProcessor> processors = new ArrayList<>();
    private IMixinTransformer mixin;

    private FMLLoader(URL[] urls) {
        super(urls, FMLLoader.class.getClassLoader());
    }

    /** Arguments: [--dist client|dedicated_server] [--username NAME] then the mod jars or class folders. */
    public static void main(String[] args) throws Exception {
        String dist = "CLIENT";
        String username = "Dev";
        List<Path> mods = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--dist" -> dist = args[++i].toUpperCase(Locale.ROOT);
                case "--username" -> username = args[++i];
                default -> mods.add(Path.of(args[i]));
            }
        }
        List<URL> urls = new ArrayList<>(List.of(FMLLoader.class.getProtectionDomain().getCodeSource().getLocation()));
        for (Path mod : mods) {
            urls.add(mod.toUri().toURL());
        }
        instance = new FMLLoader(urls.toArray(URL[]::new));
        Thread.currentThread().setContextClassLoader(instance);

        // The processors come from a loader of their own, as from the real loader's service layer.
        for (ClassProcessorProvider provider : ServiceLoader.load(ClassProcessorProvider.class, new URLClassLoader(instance.getURLs()))) {
            provider.createProcessors(new ClassProcessorProvider.Context() {}, instance.processors::add);
        }
        for (ClassProcessor processor : instance.processors) {
            processor.link(new ClassProcessor.LinkContext(instance::untransformed));
        }

        MixinBootstrap.init();
        for (Path mod : mods) {
            Path toml = root(mod).resolve("META-INF/neoforge.mods.toml");
            Matcher config = MIXIN_CONFIG.matcher(Files.exists(toml) ? Files.readString(toml) : "");
            while (config.find()) {
                Mixins.addConfiguration(config.group(1));
            }
        }
        instance.mixin = ((FMLMixinService) MixinService.getService()).createTransformer();

        Class.forName("net.neoforged.fml.ModLoader", true, instance)
                .getMethod("load", List.class, String.class, String.class)
                .invoke(null, mods, dist, username);
    }

    /** The root of a mod jar or class folder. */
    public static Path root(Path mod) throws IOException {
        return Files.isDirectory(mod) ? mod : FileSystems.newFileSystem(mod).getPath("/");
    }

    /** A class's bytes as this loader and its parents hold them, before processors and Mixin. */
    byte[] untransformed(String internalName) throws ClassNotFoundException {
        return read(getResource(internalName + ".class"), internalName);
    }

    private static byte[] read(URL url, String name) throws ClassNotFoundException {
        if (url == null) {
            throw new ClassNotFoundException(name);
        }
        try (InputStream in = url.openStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    /** The game's and the mods' classes are this loader's own; the loader's own side comes from its parent. */
    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            boolean own = findLoadedClass(name) == null
                    && !name.startsWith("net.neoforged.fml.loading.") && !name.startsWith("net.neoforged.neoforgespi.");
            URL url = own ? findResource(name.replace('.', '/') + ".class") : null;
            if (url == null) {
                return super.loadClass(name, resolve);
            }
            byte[] bytes = transform(name, read(url, name));
            return defineClass(name, bytes, 0, bytes.length);
        }
    }

    private byte[] transform(String name, byte[] bytes) {
        Type type = Type.getObjectType(name.replace('.', '/'));
        for (ClassProcessor processor : processors) {
            if (!processor.handlesClass(new ClassProcessor.SelectionContext(type, false))) {
                continue;
            }
            ClassNode node = new ClassNode();
            new ClassReader(bytes).accept(node, 0);
            if (processor.processClass(new ClassProcessor.TransformationContext(type, node)) == ClassProcessor.ComputeFlags.COMPUTE_FRAMES) {
                // Frames are computed at the loader's computing_frames step, so only processors ordered before it may ask.
                if (processor.runsAfter().contains(ClassProcessorIds.COMPUTING_FRAMES)) {
                    throw new IllegalStateException(processor.name() + " asks for frames after " + ClassProcessorIds.COMPUTING_FRAMES);
                }
                ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES);
                node.accept(writer);
                bytes = writer.toByteArray();
            }
        }
        return mixin.transformClassBytes(name, name, bytes);
    }
}
