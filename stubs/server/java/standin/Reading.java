/*
 * Stand-in for the app's outside servers: reading: chapters, comments, notes pages.
 */
package standin;

final class Reading {
    private Reading() {
    }

    /** Adds this area's tags (Protocol.add) and routes (StandInServer.addRoute). */
    static void register() {
    }
}
