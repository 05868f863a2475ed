/*
 * Marks the listener side that receives client-bound packets; JsonPacket is parameterised with it.
 */
package ac.intave.cloud.protocol.listener;

public interface Clientbound {
}
