/*
 * Stand-in for the app's outside servers: user accounts: log in, register, passwords, account info, notices, invites.
 */
package standin;

final class Accounts {
    private Accounts() {
    }

    /** Adds this area's tags (Protocol.add) and routes (StandInServer.addRoute). */
    static void register() {
    }
}
