// Stand-in for the camera library's quirk type, which no reachable registry serves: only the member this project calls.
package androidx.camera.core.internal.compat.quirk;

public interface SurfaceProcessingQuirk {

    /** True when surface processing works around the quirk. */
    boolean workaroundBySurfaceProcessing();
}
