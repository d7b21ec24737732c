/*
 * Stand-in for the data-binding runtime's DataBindingUtil (com.android.databinding:library 1.3.1 is
 * served, but not used: see ViewDataBinding). Inflates or takes a layout's views and hands them to
 * the binding class that the app's DataBinderMapper names for the layout.
 */
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

public class DataBindingUtil {

    private static Object sMapper;
    private static Method sGetDataBinder;
    private static Method sGetLayoutId;

    private DataBindingUtil() {
    }

    /**
     * The app's DataBinderMapper, looked up by name: it names every binding class, so it is built
     * only once all of them compile, and this runtime does not wait for it.
     */
    private static synchronized void loadMapper() {
        if (sMapper != null) {
            return;
        }
        try {
            Class<?> type = Class.forName("android.databinding.DataBinderMapper");
            sGetDataBinder = type.getDeclaredMethod("getDataBinder",
                    DataBindingComponent.class, View.class, int.class);
            sGetLayoutId = type.getDeclaredMethod("getLayoutId", String.class);
            sGetDataBinder.setAccessible(true);
            sGetLayoutId.setAccessible(true);
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            sMapper = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("android.databinding.DataBinderMapper is not built", e);
        }
    }

    private static Object call(Method method, Object... args) {
        try {
            return method.invoke(sMapper, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root,
            int layoutId) {
        loadMapper();
        return (T) call(sGetDataBinder, bindingComponent, root, layoutId);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent) {
        boolean useChildren = parent != null && attachToParent;
        int startChildren = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChildren) {
            return bindToAddedViews(parent, startChildren, layoutId);
        }
        return bind(null, view, layoutId);
    }

    /** The binding already made for root, or a new one for the layout its tag names. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        T binding = (T) ViewDataBinding.getBinding(root);
        if (binding != null) {
            return binding;
        }
        Object tag = root.getTag();
        if (!(tag instanceof String)) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        loadMapper();
        int layoutId = (Integer) call(sGetLayoutId, tag);
        if (layoutId == 0) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
        }
        return bind(null, root, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup contentView = activity.getWindow().getDecorView()
                .findViewById(android.R.id.content);
        return bindToAddedViews(contentView, 0, layoutId);
    }

    private static <T extends ViewDataBinding> T bindToAddedViews(ViewGroup parent,
            int startChildren, int layoutId) {
        int added = parent.getChildCount() - startChildren;
        if (added != 1) {
            // Several roots come from a <merge> layout, which no binding here takes.
            return null;
        }
        return bind(null, parent.getChildAt(startChildren), layoutId);
    }
}
