/*
 * Stand-in for the app's outside servers: the book city: lists, categories, rankings, search, recommendations, votes.
 */
package standin;

final class BookCity {
    private BookCity() {
    }

    /** Adds this area's tags (Protocol.add) and routes (StandInServer.addRoute). */
    static void register() {
    }
}
