/*
 * Carries a server-to-client disconnect notice made of a reason text and a reconnect delay in
 * milliseconds, written as one JSON object with the fields reason and reconnectDelayMillis. The
 * constructors, serialize and deserialize all call validate, so a negative delay is refused
 * whether the packet is built in code or read from JSON.
 */
package ac.intave.cloud.protocol.packets.base;

import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.JsonPacket;
import ac.intave.cloud.protocol.listener.Clientbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

public final class ClientboundDisconnect extends JsonPacket<Clientbound> {
    private String reason;
    private long reconnectDelayMillis;

    public ClientboundDisconnect() {
        // The no-argument form leaves reason null and the delay at 0 until deserialize fills in
        // the fields present in the input.
        super(Direction.CLIENTBOUND, "DISCONNECT", "1");
    }

    public ClientboundDisconnect(String reason) {
        // A bare reason means no reconnect delay, so the delay is 0.
        this(reason, 0L);
    }

    public ClientboundDisconnect(String reason, long reconnectDelayMillis) {
        this();
        this.reason = reason;
        this.reconnectDelayMillis = reconnectDelayMillis;
        // A negative delay surfaces here as IllegalArgumentException, while serialize and
        // deserialize wrap the same check into IllegalStateException through their catch blocks.
        validate();
    }

    @Override
    public void serialize(JsonWriter writer) {
        try {
            validate();
            writer.beginObject();
            writer.name("reason").value(reason);
            writer.name("reconnectDelayMillis").value(reconnectDelayMillis);
            writer.endObject();
        } catch (Exception e) {
            throw new IllegalStateException("Unable to serialize disconnect packet", e);
        }
    }

    @Override
    public void deserialize(JsonReader reader) {
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                // Each known name has its value read and then continues this loop. An unknown name
                // leaves its value as the next token, so peek is no longer NAME and the loop falls
                // through to the skip below. For example, {"x":5,"reason":"bye"} reads x and
                // exits, skips 5, then re-enters for reason.
                while (reader.peek() == JsonToken.NAME) {
                    String name = reader.nextName();
                    switch (name) {
                        case "reason":
                            reason = reader.nextString();
                            continue;
                        case "reconnectDelayMillis":
                            reconnectDelayMillis = reader.nextLong();
                            continue;
                        default:
                            continue;
                    }
                }
                // an unknown field leaves its value unread, so skip it here
                if (reader.hasNext()) {
                    reader.skipValue();
                }
            }
            reader.endObject();
            validate();
        } catch (Exception e) {
            throw new IllegalStateException("Unable to deserialize disconnect packet", e);
        }
    }

    public String reason() {
        return reason;
    }

    public long reconnectDelayMillis() {
        return reconnectDelayMillis;
    }

    private void validate() {
        if (reconnectDelayMillis < 0L) {
            throw new IllegalArgumentException("reconnectDelayMillis must not be negative");
        }
    }
}
