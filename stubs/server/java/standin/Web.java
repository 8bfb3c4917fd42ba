/*
 * Stand-in for the app's outside servers: web pages, the page cache (htmlparser.example), push and self-update.
 */
package standin;

final class Web {
    private Web() {
    }

    /** Adds this area's tags (Protocol.add) and routes (StandInServer.addRoute). */
    static void register() {
    }
}
