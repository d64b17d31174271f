/*
 * Receives the outcome of a permission request, with the denied names on failure.
 */
package com.sellerix.selrelor.listener;

import java.util.List;

public interface PermissionListener {
    void onGranted();

    void onDenied(List<String> deniedPermission);
}
