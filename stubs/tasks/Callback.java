// Stand-in for the measurement SDK's latch callback (stubs/).
package tasks;

public interface Callback {
    void countDown();
}
