package unnamed;

/**
 * The page's login state held by SessionManager: user id and token ("unknown" when logged out)
 * and the session key.
 */
final class SessionState {
    private String userId = "unknown";
    private String token = "unknown";
    private String sessionKey;

    final String getUserId() {
        return this.userId;
    }

    final void setUserId(final String userId) {
        this.userId = userId;
    }

    final String getToken() {
        return this.token;
    }

    final void setToken(final String token) {
        this.token = token;
    }

    final String getSessionKey() {
        return this.sessionKey;
    }
}
