// Stand-in for the maker's SDK string decoder: the text of the bytes, unchanged.
package creactivetoolsever.bananaone.util;

public class StringDecoder {
    public static String decode(byte[] bytes) {
        return new String(bytes);
    }
}
