/*
 * Runs the shared LoaderStart check through the Fabric loading path.
 */
package dev.wayout;

class FabricStartTest extends LoaderStart {
    @Override
    String loader() {
        return "fabric";
    }
}
