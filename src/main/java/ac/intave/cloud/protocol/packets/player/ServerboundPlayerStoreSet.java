/*
 * Holds a server-bound request, sent through the attested packet base, to store a JSON object
 * under a key for a player. The value is mandatory in both directions: the constructor rejects
 * null, and decoding fails when the value is absent or is not an object.
 */
package ac.intave.cloud.protocol.packets.player;

import ac.intave.cloud.protocol.AttestedJsonPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import com.google.gson.JsonObject;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Objects;

public final class ServerboundPlayerStoreSet extends AttestedJsonPacket<Serverbound> {
    private long playerId;
    private String key;
    private JsonObject value;

    public ServerboundPlayerStoreSet() {
        super(Direction.SERVERBOUND, "STORE_SET_REQUEST", "1");
    }

    public ServerboundPlayerStoreSet(long playerId, String key, JsonObject value) {
        this();
        this.playerId = playerId;
        this.key = Objects.requireNonNull(key, "key");
        // Unlike the client-bound store answer, this packet does not accept a null value.
        this.value = Objects.requireNonNull(value, "value");
    }

    @Override
    public void serializeAttested(JsonWriter writer) {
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
    public void deserializeAttested(JsonReader reader) {
        try {
            // The value is kept in a local and assigned only after the whole object is read.
            // playerId and key are written as they are met, so a failure can leave those two
            // updated while the old value stays in place.
            JsonObject decodedValue = null;
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "playerId" -> playerId = reader.nextLong();
                    case "key" -> key = reader.nextString();
                    case "value" -> {
                        // Peeking before parsing rejects null, arrays and primitives with a clear
                        // message, so "value": 3 fails here and not inside getAsJsonObject.
                        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                            throw new IllegalStateException("Player store value must be a JSON object");
                        }
                        decodedValue = Streams.parse(reader).getAsJsonObject();
                    }
                    default -> reader.skipValue();
                }
            }
            reader.endObject();
            // This catches a payload that omits value entirely. Like the check above, it is not
            // wrapped, because only IOException is caught.
            if (decodedValue == null) {
                throw new IllegalStateException("Missing player store value");
            }
            this.value = decodedValue;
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
