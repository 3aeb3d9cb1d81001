// Stand-in for the old Umeng update SDK: the button callback of the update dialog.
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
