/*
 * Names the way a packet travels: CLIENTBOUND from the cloud service to a game server, SERVERBOUND
 * from a game server to the cloud service.
 */
package ac.intave.cloud.protocol;

public enum Direction {
    CLIENTBOUND,
    SERVERBOUND
}
