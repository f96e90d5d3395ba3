// Stand-in for the tasks library's failure listener (stubs/).
package tasks;

public interface FailureCallback {
    void onFailure(Exception exception);
}
