package momo.cn.edu.fjnu.androidutils.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Dialog base: runs initView, initData and initEvent in that order when the dialog is created.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initEvent();
}
