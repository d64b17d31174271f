/*
 * Callbacks a screen offers for toasts, the loading dialog and login.
 */
package com.sellerix.selrelor.base;

public interface BaseContract {
    interface View {
        void show(String msg);

        void loadingDialog();

        void hidden();

        void startLoginActivity();
    }
}
