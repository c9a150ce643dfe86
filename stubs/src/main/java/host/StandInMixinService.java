// Part of the stand-in loader, in place of Fabric Loader's launcher: the mixin service that the real Mixin library runs on here.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

/**
 * Classes come from the system class loader. Their bytes are read as resources, so that reading a
 * mixin never loads it.
 */
public final class StandInMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
	private IConsumer<MixinEnvironment.Phase> phaseConsumer;

	@Override
	public String getName() {
		return "StandInLoader";
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public IClassProvider getClassProvider() {
		return this;
	}

	@Override
	public IClassBytecodeProvider getBytecodeProvider() {
		return this;
	}

	@Override
	public ITransformerProvider getTransformerProvider() {
		return null;
	}

	@Override
	public IClassTracker getClassTracker() {
		return null;
	}

	@Override
	public IMixinAuditTrail getAuditTrail() {
		return null;
	}

	@Override
	public Collection<String> getPlatformAgents() {
		return List.of();
	}

	@Override
	public IContainerHandle getPrimaryContainer() {
		return new ContainerHandleVirtual(getName());
	}

	@Override
	public InputStream getResourceAsStream(String name) {
		return ClassLoader.getSystemResourceAsStream(name);
	}

	@Override
	public MixinEnvironment.CompatibilityLevel getMaxCompatibilityLevel() {
		return MixinEnvironment.CompatibilityLevel.JAVA_17;
	}

	@Override
	protected ILogger createLogger(String name) {
		return new Slf4jLogger(name);
	}

	@Override
	public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> phaseConsumer) {
		super.wire(phase, phaseConsumer);
		this.phaseConsumer = phaseConsumer;
	}

	/** Brings Mixin to its DEFAULT phase, where the added configs apply, and answers its transformer. */
	IMixinTransformer startTransformer() {
		phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
		return getInternal(IMixinTransformerFactory.class).createTransformer();
	}

	@Override
	@Deprecated
	public URL[] getClassPath() {
		return new URL[0];
	}

	@Override
	public Class<?> findClass(String name) throws ClassNotFoundException {
		return findClass(name, true);
	}

	@Override
	public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
		return Class.forName(name, initialize, ClassLoader.getSystemClassLoader());
	}

	@Override
	public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
		return findClass(name, initialize);
	}

	@Override
	public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
		return getClassNode(name, true);
	}

	@Override
	public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
		return getClassNode(name, runTransformers, 0);
	}

	/**
	 * runTransformers is ignored: the bytes are always the class file as found on the class path,
	 * whereas Fabric Loader's service, when asked to run transformers, gives the bytes its own
	 * transformers produced before Mixin.
	 */
	@Override
	public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
		try (InputStream input = getResourceAsStream(name.replace('.', '/') + ".class")) {
			if (input == null) {
				throw new ClassNotFoundException(name);
			}
			ClassNode node = new ClassNode();
			new ClassReader(input.readAllBytes()).accept(node, readerFlags);
			return node;
		}
	}

	/** Mixin's own default logger drops everything; this one writes through SLF4J. */
	private static final class Slf4jLogger extends LoggerAdapterAbstract {
		private final Logger logger;

		Slf4jLogger(String name) {
			super(name);
			this.logger = LoggerFactory.getLogger(name);
		}

		@Override
		public String getType() {
			return "SLF4J";
		}

		@Override
		public void catching(Level level, Throwable throwable) {
			log(level, "Catching", throwable);
		}

		/** Mixin reports each mixin that it applies at DEBUG; this loader shows that line at INFO. */
		@Override
		public void log(Level level, String message, Object... parameters) {
			FormattedMessage formatted = new FormattedMessage(message, parameters);
			logger.atLevel(message.startsWith("Mixing ") ? org.slf4j.event.Level.INFO : slf4jLevel(level)).setCause(formatted.getThrowable()).log(formatted.getMessage());
		}

		@Override
		public void log(Level level, String message, Throwable throwable) {
			logger.atLevel(slf4jLevel(level)).setCause(throwable).log(message);
		}

		@Override
		public <T extends Throwable> T throwing(T throwable) {
			log(Level.WARN, "Throwing", throwable);
			return throwable;
		}

		private static org.slf4j.event.Level slf4jLevel(Level level) {
			return switch (level) {
				case FATAL, ERROR -> org.slf4j.event.Level.ERROR;
				case WARN -> org.slf4j.event.Level.WARN;
				case INFO -> org.slf4j.event.Level.INFO;
				case DEBUG -> org.slf4j.event.Level.DEBUG;
				case TRACE -> org.slf4j.event.Level.TRACE;
			};
		}
	}
}
