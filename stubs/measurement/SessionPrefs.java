// Stand-in for the measurement SDK's session preferences (stubs/): values kept in
// SharedPreferences; a session has expired when the last activity is older than the timeout.
package measurement;

import android.content.Context;
import android.content.SharedPreferences;

public final class SessionPrefs {

    public final SharedPreferences prefs;
    public long sessionTimeoutMillis = 30 * 60 * 1000L;
    public final Pref<Boolean> sessionPending = new Pref<>("session_pending", false);
    public final Pref<Long> lastActiveTime = new Pref<>("last_active_time", 0L);
    public final Pref<Long> sessionId = new Pref<>("session_id", 0L);
    public final Pref<String> referrer = new Pref<>("referrer", null);

    public SessionPrefs(Context context) {
        prefs = context.getSharedPreferences("measurement", Context.MODE_PRIVATE);
    }

    public boolean isSessionExpired(long now) {
        return now - lastActiveTime.get() > sessionTimeoutMillis;
    }

    public final class Pref<T> {
        public final String key;
        public final T defaultValue;

        Pref(String key, T defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            Object value = prefs.getAll().get(key);
            return value == null ? defaultValue : (T) value;
        }

        public void set(T value) {
            SharedPreferences.Editor editor = prefs.edit();
            if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
            else if (value instanceof Long) editor.putLong(key, (Long) value);
            else editor.putString(key, (String) value);
            editor.apply();
        }
    }
}
