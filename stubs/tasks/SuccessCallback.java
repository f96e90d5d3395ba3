// Stand-in for the tasks library's success listener (stubs/).
package tasks;

public interface SuccessCallback {
    void onSuccess(Object result);
}
