/*
 * Single-method listener told that some work has finished, without any result.
 */
package app.callback;

public interface CompletionCallback {
    void onComplete();
}
