/*
 * Holds a server-bound request, sent through the attested packet base, that names one player store
 * entry by player id and key. It is encoded as a flat JSON object with the fields playerId and
 * key.
 */
package ac.intave.cloud.protocol.packets.player;

import ac.intave.cloud.protocol.AttestedJsonPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Objects;

public final class ServerboundPlayerStoreGet extends AttestedJsonPacket<Serverbound> {
    private long playerId;
    private String key;

    public ServerboundPlayerStoreGet() {
        super(Direction.SERVERBOUND, "STORE_GET_REQUEST", "1");
    }

    public ServerboundPlayerStoreGet(long playerId, String key) {
        this();
        this.playerId = playerId;
        // The key must be non-null when built in code, but deserializeAttested does not enforce
        // this, so a payload without a key leaves it null on a fresh packet.
        this.key = Objects.requireNonNull(key, "key");
    }

    @Override
    public void serializeAttested(JsonWriter writer) {
        try {
            writer.beginObject();
            writer.name("playerId").value(playerId);
            writer.name("key").value(key);
            writer.endObject();
        } catch (IOException exception) {
            throw new IllegalStateException("Unable to serialize " + name(), exception);
        }
    }

    @Override
    public void deserializeAttested(JsonReader reader) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.nextName()) {
                    case "playerId" -> playerId = reader.nextLong();
                    case "key" -> key = reader.nextString();
                    // Unknown names are skipped together with their values, so extra fields are
                    // tolerated, and a missing playerId stays 0 on a fresh instance.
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
}
