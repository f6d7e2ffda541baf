/*
 * Load phases that the state classes pair with their data.
 */
package app.state;

public enum LoadStatus {
    LOADING, REFRESH, LOADING_MORE, SUCCESS, SUCCESS_MORE, ERROR, IDLE
}
