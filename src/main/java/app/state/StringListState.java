/*
 * Created only through idle; instances have no fields and no readable state.
 */
package app.state;

import java.util.List;

public class StringListState {
    private StringListState(LoadStatus status, List<String> data) {
    }

    public static StringListState idle() {
        return new StringListState(LoadStatus.IDLE, null);
    }
}
