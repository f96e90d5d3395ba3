// Stand-in for the measurement SDK's service-side host (stubs/): its log, flags and app identity.
package measurement;

public final class MeasurementHost {

    public final MeasurementLog log;
    public final MeasurementFlags config = new MeasurementFlags();
    public final Identity identity;

    public MeasurementHost(String appId, MeasurementLog log) {
        this.identity = new Identity(appId);
        this.log = log;
    }

    public static void checkInitialized(Object component) {
        if (component == null) throw new IllegalStateException("Component not created");
    }

    public Identity identity() {
        return identity;
    }

    public static final class Identity {
        public final String appId;

        Identity(String appId) {
            this.appId = appId;
        }

        public String appId() {
            return appId;
        }
    }
}
