/*
 * Stand-in for the app's outside servers (the *.example hosts): the users that device
 * registration (tag 8) creates, kept in memory. Used by the tests and the run command through
 * StandInServer.
 */
package standin;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class Users {

    /** One registered user. The fields that a later call may change are volatile. */
    static final class User {
        final String userId;
        final String uuid;
        final String imei;
        final String imsi;
        volatile String password;
        volatile String cookie;
        volatile boolean passwordSetByUser;
        volatile boolean activated = true;
        volatile boolean monthly;
        /** The name the user chose (tag 112); log in accepts it as well as the id. */
        volatile String loginName = "";
        /** The phone number the account is bound to (by the activation SMS), "" when none. */
        volatile String phone = "";
        volatile String mail = "";
        volatile int points;
        volatile int tickets;
        volatile int integral;
        /** Recharge records {rechChannelName, stateStr, rechPoint, rechDate, state}, newest first. */
        final java.util.List<org.json.JSONObject> recharges = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** The numbers this user invited {mobile, cdate}, newest first. */
        final java.util.List<org.json.JSONObject> invites = new java.util.concurrent.CopyOnWriteArrayList<>();

        User(String userId, String imei, String imsi) {
            this.userId = userId;
            this.uuid = UUID.randomUUID().toString();
            this.imei = imei;
            this.imsi = imsi;
            this.password = randomDigits(6);
        }
    }

    private static final long FIRST_USER_ID = 20120001L;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, User> BY_ID = new ConcurrentHashMap<>();
    private static final Map<String, User> BY_IMEI = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(FIRST_USER_ID);
    private static volatile boolean registrationOpen = true;

    private Users() {
    }

    static void setRegistrationOpen(boolean open) {
        registrationOpen = open;
    }

    static boolean isRegistrationOpen() {
        return registrationOpen;
    }

    static synchronized void reset() {
        BY_ID.clear();
        BY_IMEI.clear();
        NEXT_ID.set(FIRST_USER_ID);
        registrationOpen = true;
    }

    /**
     * Registers a device: the user already registered for this IMEI, or a new one (always new
     * when the IMEI is empty). Each registration starts a new session cookie.
     */
    static synchronized User register(String imei, String imsi) {
        User user = imei.isEmpty() ? null : BY_IMEI.get(imei);
        if (user == null) {
            user = new User(String.valueOf(NEXT_ID.getAndIncrement()), imei, imsi);
            BY_ID.put(user.userId, user);
            if (!imei.isEmpty()) {
                BY_IMEI.put(imei, user);
            }
        }
        user.cookie = UUID.randomUUID().toString().replace("-", "");
        return user;
    }

    /**
     * Adds a user under a given id (the users kept in stubs/data/accounts.json); when one with
     * that id exists it is returned as it is.
     */
    static synchronized User add(String userId, String imsi) {
        User user = BY_ID.get(userId);
        if (user == null) {
            user = new User(userId, "", imsi);
            BY_ID.put(userId, user);
        }
        return user;
    }

    /** The user whose id or chosen login name is name, or null. */
    static User findByName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        User user = BY_ID.get(name);
        if (user != null) {
            return user;
        }
        for (User other : BY_ID.values()) {
            if (name.equals(other.loginName)) {
                return other;
            }
        }
        return null;
    }

    /** Every user, in no particular order. */
    static java.util.Collection<User> all() {
        return BY_ID.values();
    }

    /** The user with this id, or null. */
    static User find(String userId) {
        return userId == null ? null : BY_ID.get(userId);
    }

    static String randomDigits(int count) {
        StringBuilder digits = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            digits.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return digits.toString();
    }
}
