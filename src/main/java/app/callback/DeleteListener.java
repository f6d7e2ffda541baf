/*
 * Listener told that a delete has finished; it carries no result.
 */
package app.callback;

public interface DeleteListener {
    void onComplete();
}
