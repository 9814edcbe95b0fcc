// Stand-in for NeoForge's SPI: a processor that the loader runs on each class it selects, before the class is defined.
package net.neoforged.neoforgespi.transformation;

import java.util.Set;

import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;

public interface ClassProcessor {
    ProcessorName name();

    Set<ProcessorName> runsBefore();

    Set<ProcessorName> runsAfter();

    Set<String> generatesPackages();

    boolean handlesClass(SelectionContext context);

    ComputeFlags processClass(TransformationContext context);

    void afterProcessing(AfterProcessingContext context);

    OrderingHint orderingHint();

    void link(LinkContext context);

    record SelectionContext(Type type, boolean empty) {
    }

    record TransformationContext(Type type, ClassNode node) {
        /** The loader's audit trail: printed as it is written. */
        public void audit(String activity, String... context) {
            System.out.println("Audit " + type.getClassName() + ": " + activity + " " + String.join(", ", context));
        }
    }

    interface AfterProcessingContext {
    }

    record LinkContext(BytecodeProvider bytecodeProvider) {
    }

    enum ComputeFlags {
        NO_REWRITE,
        COMPUTE_FRAMES
    }

    enum OrderingHint {
        DEFAULT
    }
}
