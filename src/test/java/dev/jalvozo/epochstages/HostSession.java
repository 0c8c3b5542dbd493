package dev.jalvozo.epochstages;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.Console;
import net.minecraft.server.Main;

/** The stand-in server started in-process on a temporary world, fed console lines as a user would. */
public final class HostSession implements AutoCloseable {

    public final Path world;
    private final String[] options;

    public HostSession(Path dir, String... options) {
        this.world = dir.resolve("world");
        this.options = options;
    }

    /** Writes a file of the test datapack, e.g. {@code file("t/epoch_gates/iron.json", "{...}")}. */
    public HostSession data(String path, String json) {
        return write("datapacks/test/data/" + path, json);
    }

    /** Writes a file under the world folder (or beside it, with a "../" path). */
    public HostSession write(String path, String text) {
        try {
            Path file = world.resolve(path).normalize();
            Files.createDirectories(file.getParent());
            Files.writeString(file, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    public HostSession config(String toml) {
        return write("serverconfig/epochstages-server.toml", toml + "\n");
    }

    public HostSession start() {
        Main.start(world, options);
        return this;
    }

    /** Runs console lines and returns everything they printed. */
    public String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(Console.run(line));
        return out.toString();
    }

    public HostSession restart() {
        Main.stop();
        return start();
    }

    @Override
    public void close() {
        Main.stop();
    }
}
