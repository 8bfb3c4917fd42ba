/*
 * Stand-in for the app's outside servers: cloud sync of settings, shelf, bookmarks and notes (sync.example).
 */
package standin;

final class Sync {
    private Sync() {
    }

    /** Adds this area's tags (Protocol.add) and routes (StandInServer.addRoute). */
    static void register() {
    }
}
