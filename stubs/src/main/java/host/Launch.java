// Stand-in (stubs/) of Forge's mod loader: applies the mixin configs that the mod jar's manifest names, with the
// real Mixin, constructs the jar's @Mod classes and starts the stand-in server. Usage: Launch <mod jar> <world file>
package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class Launch {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";

    public static void main(String[] args) throws Exception {
        Path modJar = Path.of(args[0]);
        URL host = Launch.class.getProtectionDomain().getCodeSource().getLocation();
        TransformingLoader loader = new TransformingLoader(new URL[] {modJar.toUri().toURL(), host});
        MixinHost.loader = loader;
        MixinBootstrap.init();
        List<String> mods = new ArrayList<>();
        try (JarFile jar = new JarFile(modJar.toFile())) {
            String configs = jar.getManifest().getMainAttributes().getValue("MixinConfigs");
            if (configs != null) for (String config : configs.split(",")) Mixins.addConfiguration(config.trim());
            for (JarEntry entry : Collections.list(jar.entries())) {
                if (!entry.getName().endsWith(".class")) continue;
                ClassNode node = new ClassNode();
                new ClassReader(jar.getInputStream(entry)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations != null && node.visibleAnnotations.stream().anyMatch(a -> a.desc.equals(MOD))) {
                    mods.add(node.name.replace('/', '.'));
                }
            }
        }
        loader.transformer = MixinHost.enterDefaultPhase();
        for (String mod : mods) Class.forName(mod, true, loader).getConstructor().newInstance();
        Class<?> server = Class.forName("net.minecraft.server.MinecraftServer", true, loader);
        server.getMethod("run").invoke(server.getConstructor(Path.class).newInstance(Path.of(args[1])));
    }

    /** Child-first for the game's and the mod's classes, which it defines after Mixin has transformed them. */
    static final class TransformingLoader extends URLClassLoader {
        IMixinTransformer transformer;

        TransformingLoader(URL[] urls) {
            super(urls, Launch.class.getClassLoader());
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            synchronized (getClassLoadingLock(name)) {
                Class<?> c = findLoadedClass(name);
                URL url = c != null || name.startsWith("host.") ? null : findResource(name.replace('.', '/') + ".class");
                if (url == null) return c != null ? c : super.loadClass(name, resolve);
                try (InputStream in = url.openStream()) {
                    byte[] bytes = transformer.transformClassBytes(name, name, in.readAllBytes());
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        }
    }
}
