/*
 * Outcome of an operation without payload data: a LoadStatus and an optional message, set only
 * through the factories. success carries the message, while withStatus, error and idle leave it
 * null.
 */
package app.state;

public class ResultState<T> {
    public final LoadStatus status;
    public final String message;

    private ResultState(LoadStatus status, String message, Throwable error) {
        this.status = status;
        this.message = message;
    }

    public static ResultState withStatus(LoadStatus status) {
        return new ResultState(status, null, null);
    }

    public static ResultState success(String message) {
        return new ResultState<>(LoadStatus.SUCCESS, message, null);
    }

    public static ResultState error(Throwable throwable) {
        return new ResultState<>(LoadStatus.ERROR, null, throwable);
    }

    public static ResultState idle() {
        return new ResultState(LoadStatus.IDLE, null, null);
    }
}
