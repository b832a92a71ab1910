/*
 * Each subclass names a loader, and the test runs a start under it. The test writes a script that
 * places the player at (0, 64, 0), presses R and runs one tick. It feeds that script to main with
 * standard output captured. It then expects the controls line and the tick-1 status line, both in
 * the lang file's wording.
 */
package dev.wayout;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Starts the mod through the stand-in client's main as one loader does, then presses R once. */
abstract class LoaderStart {

    abstract String loader();

    @Test
    void rAndATickTurnWayOutOnInTheLangFilesWords(@TempDir Path dir) throws Exception {
        Path script = Files.writeString(dir.resolve("on.txt"), "player 0 64 0\npress r\ntick 1\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true, UTF_8));
        try {
            Main.main(new String[] {loader(), script.toString()});
        } finally {
            System.setOut(console);
        }
        String printed = out.toString(UTF_8);
        assertTrue(printed.contains("Controls: Toggle WayOut [R] in WayOut"), printed);
        assertTrue(printed.contains("[tick 1] WayOut | On: looking for a way out."), printed);
    }
}
