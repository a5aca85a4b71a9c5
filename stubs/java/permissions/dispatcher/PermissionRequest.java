/*
 * Stand-in for PermissionsDispatcher's PermissionRequest: after a rationale, go on asking or give up.
 */
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
