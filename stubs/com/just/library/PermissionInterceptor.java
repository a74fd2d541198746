// Stand-in for AgentWeb's PermissionInterceptor (com.just.library, not served here): asked before a
// page is given a permission; true refuses it, false lets the request go on.
package com.just.library;

public interface PermissionInterceptor {

    boolean intercept(String url, String[] permissions, String action);
}
