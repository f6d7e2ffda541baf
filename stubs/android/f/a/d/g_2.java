// Stand-in for the maker's SDK string decoder (f.a.d.g_2): the text of the bytes, unchanged.
package f.a.d;

public class g_2 {
    public static String b(byte[] bytes) {
        return new String(bytes);
    }
}
