/*
 * Empty type for camera information; quirks receive it and may compare it by identity.
 */
package unnamed;

public interface CameraInfoInternal {
}
