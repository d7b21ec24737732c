/*
 * Stand-in for the data-binding runtime's DynamicUtil (com.android.databinding:library is not
 * served): the unboxing the bindings use on nullable values.
 */
package android.databinding;

public class DynamicUtil {

    private DynamicUtil() {
    }

    public static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }
}
