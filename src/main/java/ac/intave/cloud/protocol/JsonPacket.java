/*
 * Base of every packet: keeps the direction, the packet name and its version, and leaves the JSON
 * body to the packet's own serialize and deserialize. L is the listener side that receives it.
 */
package ac.intave.cloud.protocol;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

public abstract class JsonPacket<L> {
    private final Direction direction;
    private final String name;
    private final String version;

    protected JsonPacket(Direction direction, String name, String version) {
        this.direction = direction;
        this.name = name;
        this.version = version;
    }

    public abstract void serialize(JsonWriter writer);

    public abstract void deserialize(JsonReader reader);

    public Direction direction() {
        return direction;
    }

    public String name() {
        return name;
    }

    public String version() {
        return version;
    }
}
