// Stand-in for NeoForge 21.1: energy container exposed as a capability
package net.neoforged.neoforge.energy;

/**
 * Lacks NeoForge's getMaxEnergyStored, canExtract and canReceive.
 */
public interface IEnergyStorage {
    int receiveEnergy(int toReceive, boolean simulate);

    int extractEnergy(int toExtract, boolean simulate);

    int getEnergyStored();
}
