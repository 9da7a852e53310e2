package obvatia.webportal.listener;

import jakarta.servlet.http.HttpSession;
import jakarta.servlet.http.HttpSessionEvent;
import jakarta.servlet.http.HttpSessionListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the active HTTP sessions, so that a web user who logs in anew is logged off elsewhere.
 */
public class SessionListener implements HttpSessionListener {

    /**
     * Concurrent because sessions are created and destroyed from different threads; keyed by
     * session id.
     */
    private static final ConcurrentHashMap<String, HttpSession> activeSessions = new ConcurrentHashMap<>();

    public static Map<String, HttpSession> getActiveSessions() {
        // Returns the live map, not a copy.
        return activeSessions;
    }

    @Override
    public void sessionCreated(HttpSessionEvent event) {
        activeSessions.put(event.getSession().getId(), event.getSession());
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent event) {
        // Ended sessions are dropped so they are not held in memory.
        activeSessions.remove(event.getSession().getId());
    }
}
