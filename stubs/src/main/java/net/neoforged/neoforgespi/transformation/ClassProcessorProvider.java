// Stand-in for NeoForge's SPI: a service, found in the mod jars, that adds class processors.
package net.neoforged.neoforgespi.transformation;

public interface ClassProcessorProvider {
    void createProcessors(Context context, Collector collector);

    interface Context {
    }

    interface Collector {
        void add(ClassProcessor processor);
    }
}
