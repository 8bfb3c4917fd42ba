/*
 * Stand-in for the app's outside servers: recharge, orders and payment (every answer is unpaid unless a test sets paid).
 */
package standin;

final class Billing {
    private Billing() {
    }

    /** Adds this area's tags (Protocol.add) and routes (StandInServer.addRoute). */
    static void register() {
    }
}
