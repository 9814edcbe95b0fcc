// Stand-in for NeoForge's SPI: the names of the loader's own processors.
package net.neoforged.neoforgespi.transformation;

public class ClassProcessorIds {
    public static final ProcessorName COMPUTING_FRAMES = new ProcessorName("neoforge", "computing_frames");
}
