/*
 * Lazily created singleton that guards one SessionState, with every method synchronized.
 */
package unnamed;

public final class SessionManager {
    private SessionState session = new SessionState();
    private static SessionManager instance;

    public static synchronized SessionManager getInstance() {
        if (SessionManager.instance == null) {
            SessionManager.instance = new SessionManager();
        }
        return SessionManager.instance;
    }

    /**
     * A repeat login with the same uid is ignored only when a session key already exists;
     * otherwise the uid and token are overwritten.
     */
    public final synchronized void login(final String url, final String token, final String uid) {
        if (this.session.getUserId().equals(uid) && this.session.getSessionKey() != null) {
            return;
        }
        this.session.setUserId(uid);
        this.session.setToken(token);
    }

    public final synchronized void logout(final String uid) {
        // Resets both user id and token to "unknown" whatever uid is passed.
        ServerConfig.logInfo((Object) ("用户登出! id:" + uid));
        this.session.setUserId("unknown");
        this.session.setToken("unknown");
    }

    public final synchronized String getUserId() {
        return this.session.getUserId();
    }

    public final synchronized String getToken() {
        return this.session.getToken();
    }
}
