// Stand-in for NeoForge's SPI: gives a class's bytes as they were before any processor ran.
package net.neoforged.neoforgespi.transformation;

public interface BytecodeProvider {
    byte[] getByteCode(String internalName) throws ClassNotFoundException;
}
