/*
 * Told after a delete finishes; DetailFragment reloads its list when this is called.
 */
package app.listener;

public interface DeleteListener {
    void onDeleted();
}
