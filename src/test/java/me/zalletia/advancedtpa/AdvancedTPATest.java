/*
 * Drives the plug-in through whole sessions: each test writes or edits config.yml, feeds console
 * and player lines to a new Server and checks what was printed. Expected text is a contiguous
 * block matched with contains, so output around it is allowed.
 */
package me.zalletia.advancedtpa;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.*;
import java.util.Vector;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Runs the jobs through the stand-in server, the README's way.
class AdvancedTPATest
{
    /**
     * New per test method, so one run's config.yml is what the next run in the same test reads.
     */
    @TempDir
    Path folder;

    /** What the lines print; a Runnable runs once the lines before it are read. */
    private String run(Object... lines) throws Exception
    {
        Vector<InputStream> typed = new Vector<>();
        for (Object line : lines)
        {
            // Its first read runs the action and reports end of stream, so SequenceInputStream
            // moves to the next line without sending any bytes.
            typed.add(line instanceof Runnable action ? new InputStream()
            {
                @Override
                public int read()
                {
                    action.run();
                    return -1;
                }
            } : new ByteArrayInputStream((line + "\n").getBytes()));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Players, the console, the logger and the world all print to System.out, so this captures
        // the whole session.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        new Server(folder).start(new SequenceInputStream(typed.elements()));
        System.setOut(stdout);
        return out.toString("UTF-8");
    }

    private Path config(String yaml) throws IOException
    {
        return Files.writeString(Files.createDirectories(folder.resolve("plugins/AdvancedTPA")).resolve("config.yml"), yaml);
    }

    @Test
    void enableWritesConfigOnlyWhenMissing() throws Exception
    {
        assertEquals("[INFO] AdvancedTPA is now enabled\n[INFO] AdvancedTPA is now disabled\n", run());
        Path saved = folder.resolve("plugins/AdvancedTPA/config.yml");
        // A mismatch of -1 means the first run copied the bundled config.yml byte for byte.
        assertEquals(-1, Files.mismatch(saved, Path.of("src/main/resources/config.yml")));
        config("usage: x\n");
        // B has never appeared, so B is not online; /tpa alone answers with the edited usage text
        // x.
        assertTrue(run("A: /tpa", "A: /tpa B").contains("A < x\nA < §cThat player is not online.\n"));
        assertEquals("usage: x\n", Files.readString(saved));
    }

    @Test
    void tpaSendsRequestWithButtons() throws Exception
    {
        config("tpa-permission: advancedtpa.reload\n");
        // A, not an op, is refused, and lowercase a in tpask still finds A.
        assertTrue(run("A: /tpa B", "op B", "B: /tpa A C", "tpa A", "B: /tpask a").contains("""
            A < §cYou do not have permission to do that.
            B < §cUsage: /tpa <player>
            CONSOLE < §cYou must be a player.
            B < §aTeleport request sent to A.
            A < §eB wants to teleport to you.
            A < §a[Accept] {click /tpaccept, hover §aClick to accept} §c[Deny] {click /tpdeny, hover §cClick to deny}
            """));
    }

    @Test
    void acceptTeleportsAfterDelayOrAtOnce() throws Exception
    {
        String accepted = """
            B < §aTeleport request accepted.
            A < §aB accepted your request. Teleporting in %s seconds.
            """;
        String none = "B < §cYou have no pending teleport requests.\n";
        String teleported = """
            A teleported to 1.0 2.0 3.0
            A hears ENTITY_ENDERMAN_TELEPORT at 1.0 2.0 3.0
            FIREWORK spawned at 1.0 2.0 3.0
            """;
        Path saved = config("teleport-delay: 1\n");
        // The teleport prints after the last answer because it waits out the one-second delay; C's
        // request fails on accept because C quit.
        String out = run("tp B 1 2 3", "A: /tpa B", "B: /tpyes", "B: /tpno", "C: /tpa B", "quit C", "B: /tpyes", "B: /tpyes");
        assertTrue(out.contains(accepted.formatted(1) + none) && out.contains("B < §cThat player is not online.\n" + none + teleported));
        Files.writeString(saved, "teleport-delay-enabled: false\n");
        // With the delay off, the test expects %time% to be left in the message.
        assertTrue(run("tp B 1 2 3", "A: /tpa B", "B: /tpaccept", "B: /tpaccept").contains(accepted.formatted("%time%") + teleported + none));
    }

    @Test
    void denyDropsRequest() throws Exception
    {
        // A quits before B denies, so only C, who is still online, is told of a denial.
        assertTrue(run("B: /tpno", "D: /tpno", "A: /tpa B", "C: /tpa D", "quit A", "B: /tpno", "B: /tpdeny", "D: /tpno").contains("""
            B < §cTeleport request denied.
            B < §cYou have no pending teleport requests.
            D < §cTeleport request denied.
            C < §cD denied your request.
            """));
    }

    @Test
    void reloadReadsEditedConfig() throws Exception
    {
        Path saved = config("config-reloaded: old\n");
        // After the delete, a reload has only the bundled values; the assertion expects old first,
        // then the bundled message.
        assertTrue(run("A: /tpreload", "op A", (Runnable) () -> saved.toFile().delete(), "A: /tpreload", "A: /tpreload").contains("""
            A < §cYou do not have permission to do that.
            A < old
            A < §aConfig reloaded.
            """));
    }
}
