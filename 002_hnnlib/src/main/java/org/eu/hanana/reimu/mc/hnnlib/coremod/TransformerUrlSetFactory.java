/*
 * Rewrites calls to URL.setURLStreamHandlerFactory in loaded classes into static calls to
 * UrlUtil.registerDefaultFactory, which takes the same argument. handlesClass decides cheaply
 * which classes need work: it rejects fixed package prefixes, then consults a per-class cache, and
 * otherwise scans the raw bytecode with an ASM visitor that stops at the first match. Only classes
 * it accepts reach processClass, which walks the tree form of each method and swaps matching
 * instructions in place. link supplies the platform's BytecodeProvider for scanning; until then,
 * class bytes are read from this class's own loader.
 */
package org.eu.hanana.reimu.mc.hnnlib.coremod;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.neoforgespi.transformation.BytecodeProvider;
import net.neoforged.neoforgespi.transformation.ClassProcessor;
import net.neoforged.neoforgespi.transformation.ClassProcessorIds;
import net.neoforged.neoforgespi.transformation.ProcessorName;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

public class TransformerUrlSetFactory implements ClassProcessor {

	public static final ProcessorName NAME = new ProcessorName("hanana_lib", "url_factory");

	@Override
	public ProcessorName name() {
		return NAME;
	}
	
	// 性能优化常量
	private static final String[] SKIP_SCAN_PREFIXES = {
			"net/minecraft/", "net/neoforged/", "com/llamalad7/mixinextras/",
			"org/eu/hanana/reimu/mc/hnnlib/", "com/mojang/"
	};

	// 扫描缓存（线程安全）
	private final Map<String, Boolean> scanCache = new ConcurrentHashMap<>(2048);

	/**
	 * Stays null until link is called; containsTargetMethodCall then falls back to reading the
	 * class file as a resource.
	 */
	private BytecodeProvider bytecodeProvider;

	// 精确的方法定义
	private static final String ORIGIN_CLASS = "java/net/URL";
	private static final String ORIGIN_METHOD = "setURLStreamHandlerFactory";
	private static final String ORIGIN_DESC = "(Ljava/net/URLStreamHandlerFactory;)V";
	private static final String TARGET_CLASS = "org/eu/hanana/reimu/mc/hnnlib/util/UrlUtil";
	private static final String TARGET_METHOD = "registerDefaultFactory";
	private static final String TARGET_DESC = "(Ljava/net/URLStreamHandlerFactory;)V";
	/**
	 * Both descriptors are equal and both calls are static, so the new instruction consumes the
	 * same single URLStreamHandlerFactory argument and leaves the operand stack exactly as the
	 * original did.
	 */
	private static final int TARGET_OPCODE = Opcodes.INVOKESTATIC;

	@Override
	public Set<ProcessorName> runsBefore() {
		// Ordered before the frame-computing processor, because processClass asks for COMPUTE_FRAMES
		// whenever it changes a class.
		return Set.of(ClassProcessorIds.COMPUTING_FRAMES);
	}

	@Override
	public Set<ProcessorName> runsAfter() {
		return Set.of();
	}

	@Override
	public Set<String> generatesPackages() {
		return Set.of();
	}

	@Override
	public boolean handlesClass(SelectionContext context) {
		if (context.empty()) return false;

		String className = context.type().getInternalName();

		// 1. 跳过已知安全前缀（快速排除）
		for (String prefix : SKIP_SCAN_PREFIXES) {
			if (className.startsWith(prefix)) {
				// Prefix hits are cached too, although later lookups of these names return at this
				// prefix check before ever reaching the cache.
				scanCache.put(className, false);
				return false;
			}
		}

		// 2. 检查缓存
		if (scanCache.containsKey(className)) {
			// A cached answer is reused, including a false recorded after a failed scan, so a
			// class already examined is not read and parsed again.
			return scanCache.get(className);
		}

		// 3. 字节码扫描
		try {
			boolean hasTargetCall = containsTargetMethodCall(context.type());
			scanCache.put(className, hasTargetCall);
			return hasTargetCall;
		} catch (Exception e) {
			// 扫描出错时跳过
			scanCache.put(className, false);
			// Any scan failure is treated as no match and cached, so that class is not transformed
			// by this processor afterwards.
			return false;
		}
	}

	/**
	 * 通过字节码分析检查是否包含目标方法调用
	 */
	private boolean containsTargetMethodCall(Type type) throws IOException {
		// A one-element array lets the anonymous visitor set the result, because locals captured
		// by inner classes must be effectively final.
		final boolean[] found = {false};
		String className = type.getInternalName();

		// 尝试使用 BytecodeProvider 获取字节码，如果失败则使用类加载器资源读取
		byte[] classBytes = null;
		if (bytecodeProvider != null) {
            try {
                // A ClassNotFoundException leaves classBytes null, so the class-loader resource
                // lookup below is tried instead.
                classBytes = bytecodeProvider.getByteCode(className);
            } catch (ClassNotFoundException ignored) {
            }
        }

		// 如果 bytecodeProvider 没有返回，尝试从类加载器读取
		if (classBytes == null) {
			try (InputStream is = getClass().getClassLoader()
					.getResourceAsStream(className + ".class")) {
				// A class with no .class resource visible to this loader is reported as not
				// containing the call.
				if (is == null) return false;
				classBytes = is.readAllBytes();
			}
		}

		if (classBytes == null || classBytes.length == 0) {
			return false;
		}

		// 跳过调试信息和栈帧以加快解析
		ClassReader cr = new ClassReader(classBytes);
		try {
			cr.accept(new ClassVisitor(Opcodes.ASM9) {
				@Override
				public MethodVisitor visitMethod(int access, String name, String desc,
												 String signature, String[] exceptions) {
					// 跳过抽象/原生方法
					if ((access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE)) != 0) {
						// Returning null makes ASM skip the method body entirely; abstract and
						// native methods carry no code to match.
						return null;
					}

					return new MethodVisitor(Opcodes.ASM9) {
						@Override
						public void visitMethodInsn(int opcode, String owner, String mName,
													String mDesc, boolean itf) {
							// 匹配 URL.setURLStreamHandlerFactory 调用
							if ((opcode == Opcodes.INVOKEVIRTUAL || opcode == Opcodes.INVOKESTATIC)
									&& ORIGIN_METHOD.equals(mName)
									&& ORIGIN_CLASS.equals(owner)
									&& ORIGIN_DESC.equals(mDesc)) {
								// Only INVOKEVIRTUAL or INVOKESTATIC qualify here, while
								// isTargetMethodCall ignores the opcode, so once a class is
								// accepted processClass rewrites every matching owner, name and
								// descriptor in it.
								found[0] = true;
								throw new ScanTerminationException(); // 终止扫描
							}
						}
					};
				}
			}, ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
		} catch (ScanTerminationException ignored) {
			// 已找到目标调用，提前结束扫描
		}

		return found[0];
	}

	// 扫描终止异常
	private static class ScanTerminationException extends RuntimeException {
		@Override
		public synchronized Throwable fillInStackTrace() {
			return this; // 不收集堆栈，减少开销
		}
	}

	@Override
	public ComputeFlags processClass(TransformationContext context) {
		ClassNode classNode = context.node();

		boolean modified = false;

		// 遍历所有方法
		for (MethodNode methodNode : classNode.methods) {
			// 跳过抽象/原生方法
			if ((methodNode.access & (Opcodes.ACC_ABSTRACT | Opcodes.ACC_NATIVE)) != 0
					|| methodNode.instructions == null || methodNode.instructions.size() == 0) {
				continue;
			}

			// 查找并修改方法调用指令
			InsnList instructions = methodNode.instructions;
			AbstractInsnNode current = instructions.getFirst();
			while (current != null) {
				// The successor is read before any replacement, because instructions.set detaches
				// the old node from the list and its next link no longer leads on.
				AbstractInsnNode next = current.getNext();

				// 精确的方法调用匹配
				if (isTargetMethodCall(current)) {
					// Records one audit entry per rewritten call site with the transformation
					// context.
					context.audit("替换URL.setURLStreamHandlerFactory调用",
							new String[]{ORIGIN_CLASS + "." + ORIGIN_METHOD + " → " + TARGET_CLASS + "." + TARGET_METHOD});

					// 使用静态方法调用指令
					replaceMethodCall(instructions, current);
					modified = true;
				}
				current = next;
			}
		}

		// Any change requests COMPUTE_FRAMES so stack map frames are rebuilt; NO_REWRITE tells the
		// service the class bytes are unchanged.
		return modified ? ComputeFlags.COMPUTE_FRAMES : ComputeFlags.NO_REWRITE;
	}

	/**
	 * 替换方法调用指令
	 */
	private void replaceMethodCall(InsnList instructions, AbstractInsnNode oldInsn) {
		// 创建新的方法调用指令
		MethodInsnNode newInsn = new MethodInsnNode(
				TARGET_OPCODE,
				TARGET_CLASS,
				TARGET_METHOD,
				TARGET_DESC,
				false
		);

		// 在原位置用新指令替换旧指令
		instructions.set(oldInsn, newInsn);
	}

	/**
	 * 检查是否为目标方法调用
	 */
	private boolean isTargetMethodCall(AbstractInsnNode insn) {
		// Filters out labels, line numbers and other non-call instructions before the cast to
		// MethodInsnNode below.
		if (insn.getType() != AbstractInsnNode.METHOD_INSN) {
			return false;
		}

		MethodInsnNode methodInsn = (MethodInsnNode) insn;

		// 只匹配 java/net/URL.setURLStreamHandlerFactory 调用
		return ORIGIN_METHOD.equals(methodInsn.name)
				&& ORIGIN_CLASS.equals(methodInsn.owner)
				&& ORIGIN_DESC.equals(methodInsn.desc);
	}

	@Override
	public void afterProcessing(AfterProcessingContext context) {
		// 可选的后处理
	}

	@Override
	public OrderingHint orderingHint() {
		return OrderingHint.DEFAULT;
	}

	@Override
	public void link(LinkContext context) {
		// The service calls this to hand over its BytecodeProvider, which later handlesClass scans
		// use before falling back to resources.
		this.bytecodeProvider = context.bytecodeProvider();
	}
}
