// Part of the stand-in loader, in place of Fabric Loader's launcher: the java agent that boots Mixin, adds the mods' mixin configs and transforms each class as it loads.
package host;

import java.io.PrintStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Agent {
	private static final Logger LOGGER = LoggerFactory.getLogger("StandInLoader");
	/** The JDK, Mixin with its ASM, the libraries and this loader are never mixin targets. */
	private static final String[] UNTRANSFORMED = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/", "com/google/", "org/slf4j/", "host/"};
	private static final ThreadLocal<Boolean> TRANSFORMING = ThreadLocal.withInitial(() -> false);
	/** Mixin forgets its configs once it has read them; their plugins are asked about later. */
	static Set<Config> configs = Set.of();

	private Agent() {
	}

	public static void premain(String arguments, Instrumentation instrumentation) {
		// Mixin's console output would go to stdout, which Surefire reads as its channel.
		PrintStream out = System.out;
		System.setOut(System.err);
		try {
			MixinBootstrap.init();
			// One JVM runs the integrated server and the client, so client mixins apply too.
			MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
			FabricLoader.getInstance().getMixinConfigs().forEach(Mixins::addConfiguration);
			configs = Set.copyOf(Mixins.getConfigs());
			IMixinTransformer transformer = ((StandInMixinService) MixinService.getService()).startTransformer();
			instrumentation.addTransformer(new ClassFileTransformer() {
				@Override
				public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
					return loader == null || className == null || TRANSFORMING.get() || untransformed(className) ? null : Agent.transform(transformer, className.replace('/', '.'), bytes);
				}
			});
		} finally {
			System.setOut(out);
		}
	}

	private static boolean untransformed(String className) {
		for (String prefix : UNTRANSFORMED) {
			if (className.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The JVM loads a class untransformed when a transformer throws, so a failed transformation
	 * answers bytes that no class can be defined from, and the load fails.
	 */
	private static byte[] transform(IMixinTransformer transformer, String className, byte[] bytes) {
		TRANSFORMING.set(true);
		try {
			byte[] transformed = transformer.transformClassBytes(className, className, bytes);
			return transformed == bytes ? null : transformed;
		} catch (Throwable throwable) {
			LOGGER.error("Could not transform {}", className, throwable);
			return new byte[0];
		} finally {
			TRANSFORMING.set(false);
		}
	}
}
