/*
 * Carries a client-bound answer for one player store entry: the player id, the key and a stored
 * JSON object that may be null. It is written as a JSON object with the value embedded as raw
 * JSON, not as a string.
 */
package ac.intave.cloud.protocol.packets.player;

import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.JsonPacket;
import ac.intave.cloud.protocol.listener.Clientbound;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Objects;

public final class ClientboundPlayerStoreGive extends JsonPacket<Clientbound> {
    private long playerId;
    private String key;
    private JsonObject value;

    public ClientboundPlayerStoreGive() {
        super(Direction.CLIENTBOUND, "STORE_GET_RESPONSE", "1");
    }

    public ClientboundPlayerStoreGive(long playerId, String key, JsonObject value) {
        this();
        this.playerId = playerId;
        // Only the key is required here, and a null value is accepted.
        this.key = Objects.requireNonNull(key, "key");
        this.value = value;
    }

    @Override
    public void serialize(JsonWriter writer) {
        try {
            writer.beginObject();
            writer.name("playerId").value(playerId);
            writer.name("key").value(key);
            writer.name("value");
            Streams.write(value, writer);
            writer.endObject();
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to serialize " + name(), exception);
        }
    }

    @Override
    public void deserialize(JsonReader reader) {
        try {
            reader.beginObject();
            // Fields missing from the input keep whatever they held before, and a repeated name
            // overwrites the earlier one.
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "playerId" -> playerId = reader.nextLong();
                    case "key" -> key = reader.nextString();
                    case "value" -> {
                        // Parsing the whole element first lets a JSON null become a null value.
                        // Any other non-object makes getAsJsonObject throw IllegalStateException,
                        // which escapes unwrapped because only IOException is caught.
                        JsonElement element = Streams.parse(reader);
                        value = element.isJsonNull() ? null : element.getAsJsonObject();
                    }
                    default -> reader.skipValue();
                }
            }
            reader.endObject();
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to deserialize " + name(), exception);
        }
    }

    public long playerId() {
        return playerId;
    }

    public String key() {
        return key;
    }

    public JsonObject value() {
        return value;
    }
}
