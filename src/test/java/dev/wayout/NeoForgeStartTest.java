/*
 * Runs the shared LoaderStart check through the NeoForge loading path.
 */
package dev.wayout;

class NeoForgeStartTest extends LoaderStart {
    @Override
    String loader() {
        return "neoforge";
    }
}
