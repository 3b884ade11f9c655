package eu.miretor.hoshtpa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.miretor.hoshtpa.main.ConfigManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.bukkit.Sound;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Recipient;
import standin.StandinPlayer;
import standin.StandinServer;

/**
 * Runs the plug-in as built (target/classes, with its plugin.yml) in the stand-in server.
 */
class HoshTpaTest {

    /**
     * A fresh folder for each test serves as the server's working directory, so the plug-in's data
     * folder is plugins/HoshTpa under it.
     */
    @TempDir
    Path dir;
    /**
     * These are set by start; they stay null until a test calls it.
     */
    StandinServer server;
    ConfigManager config;
    StandinPlayer alice;
    StandinPlayer bob;

    /**
     * Edits come in pairs, old text then new, applied to the shipped config.yml before the start.
     */
    private void start(String... edits) throws IOException {
        // Without edits no file is written, so the plug-in writes the shipped config itself, which
        // the first test checks.
        if (edits.length > 0) {
            String yml = Files.readString(Path.of("target/classes/config.yml"));
            for (int i = 0; i < edits.length; i += 2) {
                // Each pair replaces every literal match. An old text that isn't found leaves the
                // config unchanged with no error, and an odd count of arguments throws.
                yml = yml.replace(edits[i], edits[i + 1]);
            }
            Files.createDirectories(dir.resolve("plugins/HoshTpa"));
            Files.writeString(dir.resolve("plugins/HoshTpa/config.yml"), yml);
        }
        server = new StandinServer(dir.toFile());
        // The empty HoshLoader is added ahead of the load. The first test's bare server shows that
        // without it, commands answer with their usage and operators are warned on join.
        server.addEmptyPlugin("HoshLoader");
        // The ConfigManager is built on the loaded plug-in and reads its data-folder config, as
        // the reload test shows, so expected texts match the plug-in's own.
        config = new ConfigManager(server.load(new File("target/classes")));
        alice = server.join("Alice", false);
        bob = server.join("Bob", false);
    }

    private void run(String... lines) {
        for (String line : lines) {
            // A malformed line only prints an error, so a mistyped action surfaces as a failed
            // assertion rather than an exception.
            server.handle(line);
        }
    }

    private String msg(String key, String player) {
        return config.message(key, Map.of("player", player));
    }

    private static void assertGot(Recipient recipient, String... texts) {
        for (String text : texts) {
            // Matches whole lines anywhere in the history, which grows for the whole test unless
            // cleared. A message from an earlier step can therefore satisfy a later check.
            assertTrue(recipient.received.contains(text), () -> recipient.getName() + " lacks '" + text + "' in " + recipient.received);
        }
    }

    private static boolean got(Recipient recipient, String prefix) {
        // Prefix match, for texts that vary, such as teleported with its coordinates.
        return recipient.received.stream().anyMatch(line -> line.startsWith(prefix));
    }

    @Test
    void startsWithHoshLoaderAndOnlyNotifiesOperatorsWithout() throws IOException {
        start();
        assertTrue(Files.isRegularFile(dir.resolve("plugins/HoshTpa/config.yml")));
        for (String command : new String[] {"tpa", "htpa", "tpahere", "htpahere", "tpaaccept", "tpadeny", "tpatoggle"}) {
            run("/" + command);
        }
        // Each of the seven commands, run from the console with no arguments, answers player-only
        // exactly once, so the sender check comes before the argument check.
        assertEquals(7, server.console.received.stream().filter(config.message("player-only")::equals).count());

        // A second server without HoshLoader; its constructor repoints the static Bukkit calls at
        // it.
        StandinServer bare = new StandinServer(dir.resolve("bare").toFile());
        bare.load(new File("target/classes"));
        bare.handle("/tpa Bob");
        // This is the plugin.yml usage line, which the stub shows only when the command returned
        // false.
        assertGot(bare.console, "/tpa <player>");
        assertGot(bare.join("Op", true), config.message("hosh-loader-missing"));
        assertTrue(bare.join("Joe", false).received.isEmpty());
    }

    @Test
    void everyRequestCommandOpensTheConfirmGui() throws IOException {
        start();
        for (String command : new String[] {"tpa", "htpa", "tpahere", "htpahere"}) {
            // Cleared for each command so the check sees only that command's GUI.
            alice.received.clear();
            run("Alice /" + command + " Bob");
            assertGot(alice, "opened " + config.guiTitle(), "slot 11: LIME_WOOL " + config.acceptName(),
                    "slot 13: PLAYER_HEAD " + config.headName("Bob"), "slot 15: RED_WOOL " + config.denyName());
        }
    }

    @Test
    void guiClicksSendRepeatCancelOrMissTheTarget() throws IOException {
        start();
        // Slot 13 holds the target's head: the click is cancelled but the GUI stays open.
        run("Alice /tpa Bob", "Alice click 13");
        assertGot(alice, "click 13 cancelled");
        assertFalse(got(alice, "closed"));

        run("Alice click 11");
        assertGot(alice, "click 11 cancelled", msg("request-sent", "Bob"));
        assertGot(bob, msg("request-received-tpa", "Alice"), "title " + config.titleReceived("Alice") + " / " + config.subtitleReceived("Alice"),
                "button \u00A7a[ACCEPT] runs /tpaaccept Alice", "button \u00A7c[DECLINE] runs /tpadeny Alice");

        // A second request to Bob while the first is pending is refused, yet Bob can still send
        // Alice the reverse tpahere.
        run("Alice /tpa Bob", "Alice click 11", "Bob /tpahere Alice", "Bob click 11");
        assertGot(alice, msg("request-already-exists", "Bob"), msg("request-received-tpahere", "Bob"));

        run("Alice /tpahere Bob", "Alice click 15");
        assertGot(alice, "click 15 cancelled", config.message("request-cancelled"));

        // Carol leaves between the GUI opening and the confirm click, so the send finds no online
        // target.
        server.join("Carol", false);
        run("Alice /tpa Carol", "quit Carol", "Alice click 11");
        assertGot(alice, config.message("teleport-cancel-offline"));
    }

    @Test
    void receivedTitleFillsInTheRequester() throws IOException {
        // The old text must match the shipped line exactly, or the edit silently does nothing.
        start("title-received: \"&eTPA Request\"", "title-received: \"&e{player} wants to teleport\"");
        run("Alice /tpa Bob", "Alice click 11");
        assertGot(bob, "title \u00A7eAlice wants to teleport / \u00A77From \u00A7fAlice");
    }

    @Test
    void acceptTeleportsAfterTheDelayPickingTheNamedRequest() throws IOException {
        start();
        StandinPlayer carol = server.join("Carol", false);
        run("Bob move 10 64 5", "Carol move -3 70 2");
        // Alice asks to go to Bob and Carol asks Bob to come to her, so two requests wait on Bob.
        run("Alice /tpa Bob", "Alice click 11", "Carol /tpahere Bob", "Carol click 11");

        run("Bob /tpaaccept Alice");
        assertGot(bob, msg("request-accepted-target", "Alice"));
        assertGot(alice, msg("request-accepted-sender", "Bob"), config.message("teleport-countdown", Map.of("seconds", "5")));
        // The shipped 5-second delay is 100 ticks: at tick 99 nothing has happened, and at tick
        // 100 Alice lands on Bob's block.
        server.tick(99);
        assertFalse(got(alice, "teleported"));
        server.tick(1);
        assertGot(alice, "teleported to 10 64 5", config.message("teleport-started"));

        // With no name given, the remaining request, Carol's tpahere, is taken, so Bob moves to
        // Carol.
        run("Bob /tpaaccept");
        server.tick(100);
        assertGot(bob, "teleported to -3 70 2");
        assertFalse(got(carol, "teleported"));

        run("Bob /tpaaccept");
        assertGot(bob, config.message("no-pending-request"));
    }

    @Test
    void movingToAnotherBlockCancelsTheTeleportEvenOneThatReplacedAnother() throws IOException {
        start();
        server.join("Carol", false);
        // Carol's accept replaces Alice's pending teleport to Bob. The move to 0.5 64 0.9 floors
        // to block 0 64 0, the starting block, so nothing is cancelled.
        run("Alice /tpa Bob", "Alice click 11", "Alice /tpa Carol", "Alice click 11", "Bob /tpaaccept", "Carol /tpaaccept", "Alice move 0.5 64 0.9");
        assertFalse(got(alice, config.message("teleport-cancel-move")));
        // X 1 is a new block, which cancels the teleport.
        run("Alice move 1 64 0");
        assertGot(alice, config.message("teleport-cancel-move"));
        server.tick(100);
        assertFalse(got(alice, "teleported"));
    }

    @Test
    void denyTellsBothAndDropsTheRequest() throws IOException {
        start();
        run("Alice /tpa Bob", "Alice click 11", "Bob /tpadeny Alice");
        assertGot(alice, msg("request-denied-sender", "Bob"));
        assertGot(bob, msg("request-denied-target", "Alice"));
        run("Bob /tpaaccept");
        assertGot(bob, config.message("no-pending-request"));
    }

    @Test
    void toggleBlocksRequestsUntilToggledBack() throws IOException {
        start();
        run("Bob /tpatoggle", "Alice /tpa Bob");
        assertGot(bob, config.message("toggle-enabled"));
        assertGot(alice, msg("target-blocked", "Bob"));
        assertFalse(got(alice, "opened"));

        run("Bob /tpatoggle", "Alice /tpa Bob");
        assertGot(bob, config.message("toggle-disabled"));
        assertTrue(got(alice, "opened"));
    }

    @Test
    void toggleAfterTheGuiOpenedStillRefusesTheRequest() throws IOException {
        start();
        // Bob blocks requests after the GUI opened, so the click itself checks the block again and
        // plays the error sound.
        run("Alice /tpa Bob", "Bob /tpatoggle", "Alice click 11");
        assertGot(alice, msg("target-blocked", "Bob"), "sound " + config.soundError());
        assertFalse(got(bob, msg("request-received-tpa", "Alice")));
        // Accepting finds nothing, so the refused request was never stored.
        run("Bob /tpatoggle", "Bob /tpaaccept");
        assertGot(bob, config.message("no-pending-request"));
    }

    @Test
    void expiredRequestsNotifyBothPlayers() throws IOException, InterruptedException {
        start("request-timeout-seconds: 60", "request-timeout-seconds: 1");
        run("Alice /tpa Bob", "Alice click 11");
        // Twenty ticks are one second of game time, yet the request stays, so expiry follows real
        // time. The sleep passes the 1-second timeout, and the next ticks let scheduled work run.
        server.tick(20);
        assertFalse(got(bob, config.message("request-expired")));
        Thread.sleep(1100);
        server.tick(20);
        assertGot(alice, config.message("request-expired"));
        assertGot(bob, config.message("request-expired"));
    }

    @Test
    void tabCompletesOnlinePlayersForTheFirstArgument() throws IOException {
        start();
        // The list for B still includes Alice, so completions are not filtered by what was typed;
        // a second argument gets none.
        run("Alice tab /tpa B", "Alice tab /tpa Bob x");
        assertGot(alice, "completions [Alice, Bob]", "completions []");
    }

    @Test
    void badRequestsAreRefused() throws IOException {
        start();
        run("/tpa Bob", "Alice /tpa", "Alice /tpahere", "Alice /tpa Zed", "Alice /tpa Alice");
        assertGot(server.console, config.message("player-only"));
        assertGot(alice, config.message("usage-htpa"), config.message("usage-htpahere"), msg("player-not-found", "Zed"), config.message("self-target"));
    }

    @Test
    void configRulesAndReload() throws IOException {
        // Three edits: a prefix, no teleport delay, and an unknown sound name.
        start("prefix: \"\"", "prefix: \"&8[T] \"", "delay-seconds: 5", "delay-seconds: 0", "sound-success: ENTITY_EXPERIENCE_ORB_PICKUP", "sound-success: NOPE");
        assertEquals("\u00A78[T] \u00A7aRequest sent to \u00A7fBob\u00A7a.", msg("request-sent", "Bob"));
        // An unknown key comes back as the key itself, after the prefix.
        assertEquals("\u00A78[T] no-such-key", config.message("no-such-key"));
        // The invalid NOPE falls back to this sound.
        assertEquals(Sound.ENTITY_EXPERIENCE_ORB_PICKUP, config.soundSuccess());

        // With delay 0 the teleport happens on accept, with no tick in between.
        run("Bob move 7 64 7", "Alice /tpa Bob", "Alice click 11", "Bob /tpaaccept");
        assertGot(alice, "teleported to 7 64 7", config.message("teleport-started"));

        Path file = dir.resolve("plugins/HoshTpa/config.yml");
        Files.writeString(file, Files.readString(file).replace("&aTeleported.", "&aThere."));
        // Reload rereads the edited file, so the changed text shows without a new start.
        config.reload();
        assertEquals("\u00A78[T] \u00A7aThere.", config.message("teleport-started"));
    }
}
