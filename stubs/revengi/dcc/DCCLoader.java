// Stand-in for DCCLoader (not served here): there is no native library of compiled methods to load.
package revengi.dcc;

public class DCCLoader {
    public static void initDcc() {
    }
}
