/*
 * Stand-in for the app's outside servers: book and chapter downloads: chapter lists, orders, zips.
 */
package standin;

final class Downloads {
    private Downloads() {
    }

    /** Adds this area's tags (Protocol.add) and routes (StandInServer.addRoute). */
    static void register() {
    }
}
