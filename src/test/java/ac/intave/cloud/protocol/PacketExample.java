/*
 * Example: builds one packet of each kind, writes it to JSON, reads the JSON into a fresh packet
 * and prints the decoded fields.
 */
package ac.intave.cloud.protocol;

import ac.intave.cloud.protocol.packets.base.ClientboundDisconnect;
import ac.intave.cloud.protocol.packets.player.ClientboundPlayerStoreGive;
import ac.intave.cloud.protocol.packets.player.ServerboundBroadcast;
import ac.intave.cloud.protocol.packets.player.ServerboundPlayerStoreGet;
import ac.intave.cloud.protocol.packets.player.ServerboundPlayerStoreSet;

import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import net.md_5.bungee.api.chat.TextComponent;

/**
 * Runs as a plain main program rather than a test; it asserts nothing and only prints each
 * packet's header, its JSON and the fields read back, so a mismatch must be spotted by eye.
 */
public final class PacketExample {
    public static void main(String[] args) {
        // One JsonObject, {"coins":25}, serves as the stored value for both the give packet and
        // the set packet below.
        JsonObject value = new JsonObject();
        value.addProperty("coins", 25);

        // Each call passes a filled packet and an empty one built with the no-argument
        // constructor; the printed fields come from the empty one after it has read the JSON.
        ClientboundDisconnect disconnect = roundTrip(new ClientboundDisconnect("Maintenance", 5000L), new ClientboundDisconnect());
        System.out.println("  reason=" + disconnect.reason() + " reconnectDelayMillis=" + disconnect.reconnectDelayMillis());

        ClientboundPlayerStoreGive give = roundTrip(new ClientboundPlayerStoreGive(42L, "wallet", value), new ClientboundPlayerStoreGive());
        System.out.println("  playerId=" + give.playerId() + " key=" + give.key() + " value=" + give.value());

        ServerboundBroadcast broadcast = roundTrip(
            new ServerboundBroadcast(new TextComponent("Restart in 5 minutes"), List.of("staff.notify")), new ServerboundBroadcast());
        System.out.println("  message=" + broadcast.message().toPlainText() + " requiredPermissions=" + broadcast.requiredPermissions());

        ServerboundPlayerStoreGet get = roundTrip(new ServerboundPlayerStoreGet(42L, "wallet"), new ServerboundPlayerStoreGet());
        System.out.println("  playerId=" + get.playerId() + " key=" + get.key());

        ServerboundPlayerStoreSet set = roundTrip(new ServerboundPlayerStoreSet(42L, "wallet", value), new ServerboundPlayerStoreSet());
        System.out.println("  playerId=" + set.playerId() + " key=" + set.key() + " value=" + set.value());
    }

    /**
     * Both arguments share the type P, so the decoded packet comes back with its own accessors;
     * the fresh instance is returned rather than the original, which is what lets main show what
     * survived the round trip.
     */
    private static <P extends JsonPacket<?>> P roundTrip(P packet, P fresh) {
        StringWriter json = new StringWriter();
        packet.serialize(new JsonWriter(json));
        System.out.println(packet.direction() + " " + packet.name() + " v" + packet.version() + ": " + json);
        fresh.deserialize(new JsonReader(new StringReader(json.toString())));
        return fresh;
    }
}
