/*
 * Exercises two integrations: KubeJS server scripts that register stages and call the Stages
 * binding at login, and FTB Teams, where TEAM ownership makes team members share one stage set
 * while a teamless player keeps their own. Each test builds its host with the files or config it
 * needs before start.
 */
package dev.jalvozo.epochstages;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jalvozo.epochstages.stage.StageCatalog;

import org.junit.jupiter.api.Test;

/** KubeJS scripts and FTB Teams from the stand-in server. */
class CompatTest extends HostTestBase {

    @Test
    void scriptsRegisterStagesAndUseTheStagesBinding() {
        // The "../" paths put the scripts beside the world folder rather than inside the test
        // datapack, so write is used instead of data.
        host()
                .write("../kubejs/server_scripts/a_register.js",
                        "StageEvents.register(e => { e.add('bronze_age', 'Bronze Age'); e.add('steam') })")
                .write("../kubejs/server_scripts/b_login.js", """
                        PlayerEvents.loggedIn(e => {
                          console.log('defined steam: ' + Stages.defined().contains('steam'))
                          console.log('granted: ' + Stages.grant(e.player, 'bronze_age'))
                          console.log('has: ' + Stages.has(e.player, 'bronze_age') + ' of: ' + Stages.of(e.player))
                          console.log('revoked: ' + Stages.revoke(e.player, 'bronze_age') + ' has: ' + Stages.has(e.player, 'bronze_age'))
                        })""")
                .start();
        // Registration ran during start, before anyone joined; steam was added without a display
        // name.
        assertTrue(StageCatalog.get("bronze_age").resolvedName().equals("Bronze Age"));
        // The join fires the loggedIn handler, so every console.log line of the script is in the
        // join output.
        String out = host.run("join Steve op");
        has(out, "defined steam: true");
        has(out, "granted: true");
        has(out, "has: true of: [bronze_age]");
        // Both grant and revoke return true here because each changes the set, and has turns false
        // after the revoke.
        has(out, "revoked: true has: false");
    }

    @Test
    void teamMembersShareStagesAndTeamlessPlayersKeepTheirOwn() {
        host().config("ownership = \"TEAM\"").start();
        // Steve and Alex form team red; Bob joins no team.
        host.run("join Steve op", "join Alex", "join Bob", "team red Steve Alex");
        host.run("/epochstages force Steve iron_age", "/epochstages force Bob steam");
        // Only Steve was forced iron_age, so Alex listing it shows the set is read through the
        // team.
        has(host.run("/epochstages list Alex"), "Alex - stages: iron_age");
        has(host.run("/epochstages list Bob"), "Bob - stages: steam");
        has(host.run("/epochstages list Steve"), "Steve - stages: iron_age");
        // Clearing Alex also empties Steve's list, because both read one team set.
        host.run("/epochstages clear Alex");
        has(host.run("/epochstages list Steve"), "Steve - stages: (none)");
    }
}
