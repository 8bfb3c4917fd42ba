/*
 * Stand-in for the app's outside servers: the network shelf: uploaded, recommended and shared files.
 */
package standin;

final class NetShelf {
    private NetShelf() {
    }

    /** Adds this area's tags (Protocol.add) and routes (StandInServer.addRoute). */
    static void register() {
    }
}
