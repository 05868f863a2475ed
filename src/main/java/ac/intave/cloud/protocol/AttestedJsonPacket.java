/*
 * Base of the server-bound packets: serialize and deserialize hand the writer and reader on to the
 * packet's own serializeAttested and deserializeAttested.
 */
package ac.intave.cloud.protocol;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public abstract class AttestedJsonPacket<L> extends JsonPacket<L> {
    protected AttestedJsonPacket(Direction direction, String name, String version) {
        super(direction, name, version);
    }

    @Override
    public void serialize(JsonWriter writer) {
        serializeAttested(writer);
    }

    @Override
    public void deserialize(JsonReader reader) {
        deserializeAttested(reader);
    }

    public abstract void serializeAttested(JsonWriter writer);

    public abstract void deserializeAttested(JsonReader reader);
}
