// Stand-in for NeoForge's AttachmentHolder (EpochStages test host): only what the mod and the host call.
package net.neoforged.neoforge.attachment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;
import net.minecraft.server.Console;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> t.defaultValue.get());
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }

    @SuppressWarnings("unchecked")
    public <T> Optional<T> getExistingData(AttachmentType<T> type) { return Optional.ofNullable((T) attachments.get(type)); }

    public boolean hasData(AttachmentType<?> type) { return attachments.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) { return (T) attachments.put(type, data); }

    /** Host: every serializable attachment, keyed by its registered id, encoded through its codec. */
    public JsonObject saveAttachments() {
        // Attachments are saved here as JSON through JsonOps, rather than in the NBT data that
        // NeoForge writes for an attachment holder.
        JsonObject out = new JsonObject();
        for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
            JsonElement json = encode(e.getKey(), e.getValue());
            Identifier id = idOf(e.getKey());
            if (json != null && id != null) out.add(id.toString(), json);
        }
        return out;
    }

    /** Host: replaces the attachments with those in {@code json} (unknown ids are reported and skipped). */
    public void loadAttachments(JsonObject json) {
        attachments.clear();
        if (json == null) return;
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            AttachmentType<?> type = DeferredRegister.entries(NeoForgeRegistries.ATTACHMENT_TYPES).get(Identifier.parse(e.getKey()));
            if (type == null || type.serializer == null) {
                Console.println("[attachments] unknown attachment " + e.getKey() + " skipped");
                continue;
            }
            Object value = decode(type, e.getValue());
            if (value != null) attachments.put(type, value);
        }
    }

    /** Host: copies the copyOnDeath attachments of {@code from} (through their codec, so nothing is shared). */
    public void copyAttachmentsOnDeath(AttachmentHolder from) {
        for (Map.Entry<AttachmentType<?>, Object> e : from.attachments.entrySet()) {
            AttachmentType<?> type = e.getKey();
            if (!type.copyOnDeath) continue;
            Object copy = type.serializer == null ? e.getValue() : decode(type, encode(type, e.getValue()));
            if (copy != null) attachments.put(type, copy);
        }
    }

    private static Identifier idOf(AttachmentType<?> type) {
        for (Map.Entry<Identifier, AttachmentType<?>> e : DeferredRegister.entries(NeoForgeRegistries.ATTACHMENT_TYPES).entrySet())
            if (e.getValue() == type) return e.getKey();
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> JsonElement encode(AttachmentType<T> type, Object value) {
        if (type.serializer == null) return null;
        return type.serializer.codec().encodeStart(JsonOps.INSTANCE, (T) value)
                .resultOrPartial(err -> Console.println("[attachments] cannot save " + idOf(type) + ": " + err)).orElse(null);
    }

    private static <T> T decode(AttachmentType<T> type, JsonElement json) {
        if (json == null) return null;
        return type.serializer.codec().parse(JsonOps.INSTANCE, json)
                .resultOrPartial(err -> Console.println("[attachments] cannot load " + idOf(type) + ": " + err)).orElse(null);
    }
}
