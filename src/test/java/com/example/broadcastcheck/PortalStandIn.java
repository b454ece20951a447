package com.example.broadcastcheck;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

/**
 * Runs the portal stand-in (stubs/portal) for the tests, in its own process, and plays billing:
 * only this test code makes an account paid, by writing the subscriptions file it reads.
 */
public final class PortalStandIn {
    private static final Path SUBSCRIPTIONS = Path.of("target/portal-subscriptions.csv").toAbsolutePath();
    private static final Path LOG = Path.of("target/portal.log").toAbsolutePath();
    private static Process process;

    public static void start() throws Exception {
        if (listening()) {
            return;
        }
        process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/portal/Portal.java", "stubs/portal/accounts.csv", SUBSCRIPTIONS.toString())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(LOG.toFile()))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        for (int i = 0; i < 300 && !listening(); i++) {
            Thread.sleep(100);
        }
        assertTrue("portal stand-in did not start, see " + LOG, listening());
    }

    public static void stop() throws Exception {
        process.destroy();
        process.waitFor();
    }

    /** Makes the account paid: a subscription until 2099 with a pack of 50 SMS. */
    public static void subscribe(String email) throws IOException {
        Files.writeString(SUBSCRIPTIONS, email + ",2099-12-31,50\n");
    }

    public static String log() throws IOException {
        return Files.exists(LOG) ? Files.readString(LOG) : "";
    }

    /** Idles the main looper, where replies are delivered, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", 443)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
