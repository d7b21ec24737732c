/*
 * Looks up dialog page factories by integer id, creating each on first request and caching it in a
 * static SparseArray so later calls return the same instance.
 */
package com.sellarel.cloud.dialog;

import android.util.SparseArray;

public final class DialogPageFactories {

    /**
     * 用于管理本模块定义出来的所有类型对话框的显示对象。
     */
    private static SparseArray<DialogPageFactory<?>> factories = new SparseArray<DialogPageFactory<?>>();

    /**
     * 根据指定对话框类型返回一个单例的对话框工厂。
     *
     * @param id 对话框的类型值。
     * @return 返回一个单例的对话框构建工厂。
     */
    public static DialogPageFactory<?> get(int id) {
        // Example: the first get(19) creates an ErrorDialogPageFactory and stores it; later
        // get(19) calls skip creation and return that stored object.
        if (!hasFactory(id)) {
            DialogPageFactory<?> createFactory = createFactory(id);
            if (createFactory != null) {
                factories.put(id, createFactory);
            } else {
                // Ids without a case in createFactory, such as 12, are never cached and throw on
                // every call.
                throw new IllegalArgumentException("指定工厂类别不存在！");
            }
        }
        return factories.get(id);
    }

    /**
     * 查找指定类型的对话框工厂是否已经生产过。
     *
     * @param id 对话框的类型值。
     * @return 还未生产则返回 false
     */
    private static boolean hasFactory(int id) {
        // indexOfKey is negative only when the key is absent; since put runs only after the null
        // check, a present key always holds a factory.
        return factories.indexOfKey(id) >= 0;
    }

    /**
     * 根据指定的类型生产出一个对话框构造工厂。
     *
     * @param id 对话框的类型。
     * @return 生产失败则返回 null、否则一个有效的对话框工厂
     */
    private static DialogPageFactory<?> createFactory(int id) {
        DialogPageFactory<?> factory = null;
        switch (id) {
            case 11:
                factory = new SharePageFactory();
                break;

            case 19:
                factory = new ErrorDialogPageFactory();
                break;

            case 30:
                factory = new NumberPickDialogPageFactory();
                break;

            case 24:
                factory = new GlobalDialogPageFactory();
                break;
        }
        return factory;
    }

}
