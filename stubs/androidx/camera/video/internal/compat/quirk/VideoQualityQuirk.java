// Stand-in for the camera library's quirk type, which no reachable registry serves: only the member this project calls.
package androidx.camera.video.internal.compat.quirk;

import unnamed.CameraInfoInternal;
import unnamed.VideoQuality;

public interface VideoQualityQuirk {

    /** True when the quality is a problem on that camera. */
    boolean isProblematicVideoQuality(CameraInfoInternal cameraInfo, VideoQuality quality);
}
