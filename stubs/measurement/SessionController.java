// Stand-in for the measurement SDK's session component (stubs/): its app, preferences and event
// logger, used on the thread that made it.
package measurement;

public final class SessionController {

    public final MeasurementApp app;
    public final SessionPrefs prefs;
    public final EventHandler events;
    public final Thread workerThread = Thread.currentThread();

    public SessionController(MeasurementApp app) {
        this.app = app;
        this.prefs = new SessionPrefs(app.context);
        this.events = new EventHandler(app);
    }

    public void checkThread() {
        if (Thread.currentThread() != workerThread) throw new IllegalStateException("Not on worker thread");
    }

    public void checkInitialized() {
        MeasurementApp.ensureInitialized(app.context);
    }

    public SessionPrefs prefs() {
        return prefs;
    }

    public AppLogger logger() {
        return app.logger;
    }

    public EventHandler events() {
        return events;
    }
}
