/*
 * Marks the listener side that receives server-bound packets; JsonPacket is parameterised with it.
 */
package ac.intave.cloud.protocol.listener;

public interface Serverbound {
}
