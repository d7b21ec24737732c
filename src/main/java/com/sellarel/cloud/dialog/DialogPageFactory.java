package com.sellarel.cloud.dialog;

import android.content.Context;

/**
 * The factories here read arg[0] as an Integer type code and return null for unknown codes.
 */
public interface DialogPageFactory<T extends DialogPage> {

    /**
     * 生产出指定的内容页面，并与之相关的数据。
     *
     * @param arg 可变长参数，具体由实现类确定其意义。
     * @return 返回一个指定类型的{@link DialogPage}页面用于显示对应的内容。
     */
    T create(Context context, Object... arg);

}
