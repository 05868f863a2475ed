/*
 * Pins down the exact JSON each packet writes and what reading it back yields. write serializes a
 * packet into a string, and read fills the given instance in place and returns it, so each test
 * can check both the text and the fields. The remaining checks fix edge cases: negative delays,
 * unknown fields, null values, refused broadcast messages and set bodies without an object value.
 */
package ac.intave.cloud.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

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
import org.junit.jupiter.api.Test;

class PacketTest {
    /**
     * The result is compared character for character, so field order and number formatting are
     * part of what the tests fix.
     */
    private static String write(JsonPacket<?> packet) {
        StringWriter json = new StringWriter();
        packet.serialize(new JsonWriter(json));
        return json.toString();
    }

    /**
     * Fills the instance passed in and returns that same instance, which lets a test inspect what
     * a failed read leaves behind.
     */
    private static <P extends JsonPacket<?>> P read(P packet, String json) {
        packet.deserialize(new JsonReader(new StringReader(json)));
        return packet;
    }

    private static JsonObject coins() {
        JsonObject value = new JsonObject();
        value.addProperty("coins", 25);
        return value;
    }

    @Test
    void disconnectRoundTripsAndRefusesNegativeDelay() {
        String json = write(new ClientboundDisconnect("bye", 5000L));
        assertEquals("{\"reason\":\"bye\",\"reconnectDelayMillis\":5000}", json);
        ClientboundDisconnect read = read(new ClientboundDisconnect(), json);
        assertEquals("bye", read.reason());
        assertEquals(5000L, read.reconnectDelayMillis());

        // A negative delay is expected to fail in two places: the constructor with
        // IllegalArgumentException and reading the JSON with IllegalStateException.
        assertThrows(IllegalArgumentException.class, () -> new ClientboundDisconnect("bye", -1L));
        assertThrows(IllegalStateException.class,
            () -> read(new ClientboundDisconnect(), "{\"reason\":\"bye\",\"reconnectDelayMillis\":-1}"));
    }

    @Test
    void disconnectSkipsUnknownFields() {
        // Unknown fields x (a nested object holding an array), y and z (an empty array) sit
        // before, between and after the known ones and must all be skipped.
        ClientboundDisconnect read = read(new ClientboundDisconnect(),
            "{\"x\":{\"a\":[1]},\"reason\":\"bye\",\"y\":5,\"reconnectDelayMillis\":7,\"z\":[]}");
        assertEquals("bye", read.reason());
        assertEquals(7L, read.reconnectDelayMillis());
    }

    @Test
    void storeGiveEmbedsValueAndKeepsNull() {
        String json = write(new ClientboundPlayerStoreGive(42L, "wallet", coins()));
        assertEquals("{\"playerId\":42,\"key\":\"wallet\",\"value\":{\"coins\":25}}", json);
        ClientboundPlayerStoreGive read = read(new ClientboundPlayerStoreGive(), json);
        assertEquals(42L, read.playerId());
        assertEquals("wallet", read.key());
        assertEquals(coins(), read.value());

        String nullJson = write(new ClientboundPlayerStoreGive(42L, "wallet", null));
        assertEquals("{\"playerId\":42,\"key\":\"wallet\",\"value\":null}", nullJson);
        // The packet starts out holding coins, so a null result shows that a JSON null replaces
        // the earlier value rather than leaving it in place.
        assertNull(read(new ClientboundPlayerStoreGive(42L, "wallet", coins()), nullJson).value());
    }

    @Test
    void broadcastCarriesComponentJsonInString() {
        String json = write(new ServerboundBroadcast(new TextComponent("Restart"), List.of("staff", "admin")));
        assertEquals("{\"message\":\"{\\\"text\\\":\\\"Restart\\\"}\",\"requiredPermissions\":[\"staff\",\"admin\"]}", json);
        ServerboundBroadcast read = read(new ServerboundBroadcast(), json);
        assertEquals("Restart", read.message().toPlainText());
        assertEquals(List.of("staff", "admin"), read.requiredPermissions());
    }

    @Test
    void broadcastRefusesAnythingButOneTextComponent() {
        ServerboundBroadcast packet = new ServerboundBroadcast(new TextComponent("old"), List.of("staff"));
        // Each message is component JSON escaped for embedding in the message string: an array of
        // two text components, then a translate component; both must be refused.
        for (String message : List.of("[{\\\"text\\\":\\\"a\\\"},{\\\"text\\\":\\\"b\\\"}]", "{\\\"translate\\\":\\\"a.b\\\"}")) {
            assertThrows(IllegalStateException.class,
                () -> read(packet, "{\"requiredPermissions\":[\"other\"],\"message\":\"" + message + "\"}"));
            // requiredPermissions comes first in the JSON, yet the test expects both fields to
            // keep their old values after the failure.
            assertEquals("old", packet.message().toPlainText());
            assertEquals(List.of("staff"), packet.requiredPermissions());
        }
    }

    @Test
    void storeGetRoundTripsAndSkipsUnknownFields() {
        String json = write(new ServerboundPlayerStoreGet(42L, "wallet"));
        assertEquals("{\"playerId\":42,\"key\":\"wallet\"}", json);
        // substring(1) drops the opening brace so the unknown field x can be put in front:
        // {"x":{"y":1},"playerId":42,"key":"wallet"}.
        ServerboundPlayerStoreGet read = read(new ServerboundPlayerStoreGet(), "{\"x\":{\"y\":1}," + json.substring(1));
        assertEquals(42L, read.playerId());
        assertEquals("wallet", read.key());
    }

    @Test
    void storeSetRoundTripsAndRequiresObjectValue() {
        String json = write(new ServerboundPlayerStoreSet(42L, "wallet", coins()));
        assertEquals("{\"playerId\":42,\"key\":\"wallet\",\"value\":{\"coins\":25}}", json);
        ServerboundPlayerStoreSet read = read(new ServerboundPlayerStoreSet(), json);
        assertEquals(42L, read.playerId());
        assertEquals("wallet", read.key());
        assertEquals(coins(), read.value());

        // The three bodies lack a value, give a number and give null; unlike the give packet, the
        // set packet is expected to refuse all three.
        for (String body : List.of("{\"playerId\":1,\"key\":\"k\"}", "{\"key\":\"k\",\"value\":3}", "{\"key\":\"k\",\"value\":null}")) {
            assertThrows(IllegalStateException.class, () -> read(new ServerboundPlayerStoreSet(), body));
        }
    }
}
