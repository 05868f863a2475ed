/*
 * Holds a server-bound broadcast, sent through the attested packet base, made of a chat message
 * and a list of required permission strings. The message travels as chat component JSON nested
 * inside a string field, and the permissions travel as a JSON array of strings. Decoding builds
 * into local values and replaces the fields only after the whole object has been read.
 */
package ac.intave.cloud.protocol.packets.player;

import ac.intave.cloud.protocol.AttestedJsonPacket;
import ac.intave.cloud.protocol.Direction;
import ac.intave.cloud.protocol.listener.Serverbound;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.chat.ComponentSerializer;

public final class ServerboundBroadcast extends AttestedJsonPacket<Serverbound> {
    private TextComponent message = new TextComponent();
    /**
     * The list is final and refilled in place by deserializeAttested, and the accessor hands out
     * this same mutable list.
     */
    private final List<String> requiredPermissions = new ArrayList<>();

    public ServerboundBroadcast() {
        super(Direction.SERVERBOUND, "BROADCAST", "1");
    }

    public ServerboundBroadcast(TextComponent message, List<String> requiredPermissions) {
        this();
        this.message = Objects.requireNonNull(message, "message");
        Objects.requireNonNull(requiredPermissions, "requiredPermissions");
        // Copying entries one by one rejects a null permission up front and keeps later changes to
        // the caller's list out of the packet.
        for (String permission : requiredPermissions) {
            this.requiredPermissions.add(Objects.requireNonNull(permission, "requiredPermissions entry"));
        }
    }

    @Override
    public void serializeAttested(JsonWriter writer) {
        try {
            writer.beginObject();
            // The field holds the component's own JSON escaped as a string, not a nested object.
            writer.name("message").value(ComponentSerializer.toString(message));
            writer.name("requiredPermissions").beginArray();
            for (String permission : requiredPermissions) {
                writer.value(permission);
            }
            writer.endArray();
            writer.endObject();
        } catch (IOException e) {
            throw new IllegalStateException("Unable to serialize broadcast packet", e);
        }
    }

    @Override
    public void deserializeAttested(JsonReader reader) {
        try {
            // Missing fields fall back to an empty message and no permissions, not to the previous
            // contents.
            TextComponent decodedMessage = new TextComponent();
            List<String> decodedPermissions = new ArrayList<>();
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                if (name.equals("message")) {
                    BaseComponent[] parsed = ComponentSerializer.parse(reader.nextString());
                    // Only a single TextComponent passes, so a payload that parses to two
                    // components, or to another component type, is refused.
                    if (parsed.length != 1 || !(parsed[0] instanceof TextComponent)) {
                        throw new IllegalStateException("Expected a TextComponent for the broadcast message");
                    }
                    decodedMessage = (TextComponent) parsed[0];
                } else if (name.equals("requiredPermissions")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        decodedPermissions.add(reader.nextString());
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            reader.endObject();
            // Fields are committed only after endObject succeeds, so a throw earlier leaves the
            // packet as it was.
            message = decodedMessage;
            requiredPermissions.clear();
            requiredPermissions.addAll(decodedPermissions);
        } catch (IOException e) {
            throw new IllegalStateException("Unable to deserialize broadcast packet", e);
        }
    }

    public TextComponent message() {
        return message;
    }

    public List<String> requiredPermissions() {
        return requiredPermissions;
    }
}
