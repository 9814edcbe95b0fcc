// Stand-in for NeoForge's SPI: the name of a class processor.
package net.neoforged.neoforgespi.transformation;

public record ProcessorName(String namespace, String path) {
}
