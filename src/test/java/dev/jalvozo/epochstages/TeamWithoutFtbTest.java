package dev.jalvozo.epochstages;

import org.junit.jupiter.api.Test;

/** TEAM ownership without FTB Teams acts as PLAYER (its own JVM: the mod list is fixed per process). */
class TeamWithoutFtbTest extends HostTestBase {

    @Test
    void teamOwnershipFallsBackToPlayerSets() {
        host("--without", "ftbteams").config("ownership = \"TEAM\"").start();
        host.run("join Steve op", "join Alex", "/epochstages force Steve iron_age");
        String out = host.run("/epochstages list Steve", "/epochstages list Alex", "team red Steve Alex");
        has(out, "Steve - stages: iron_age");
        has(out, "Alex - stages: (none)");
        has(out, "Unknown verb 'team'");
    }
}
