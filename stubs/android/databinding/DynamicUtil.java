/*
 * Stand-in for the data-binding runtime's DynamicUtil (later runtimes have it; the served
 * com.android.databinding:library 1.3.1 has not, and is not used: see ViewDataBinding): the
 * unboxing the bindings use on nullable values.
 */
package android.databinding;

public class DynamicUtil {

    private DynamicUtil() {
    }

    public static int safeUnbox(Integer boxed) {
        return boxed == null ? 0 : boxed;
    }
}
