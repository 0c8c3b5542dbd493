package dev.jalvozo.epochstages;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** A test on the stand-in server: a temporary world, stopped after each test. */
abstract class HostTestBase {

    @TempDir
    Path dir;

    HostSession host;

    HostSession host(String... options) {
        return host = new HostSession(dir, options);
    }

    @AfterEach
    void stopHost() {
        if (host != null) host.close();
    }

    static void has(String out, String expected) {
        assertTrue(out.contains(expected), () -> "expected <" + expected + "> in:\n" + out);
    }
}
