/*
 * Declares a single callback through which an UpdateInfo is delivered.
 */
package app.update;

public interface UpdateListener {
    void onUpdateInfo(UpdateInfo updateInfo);
}
