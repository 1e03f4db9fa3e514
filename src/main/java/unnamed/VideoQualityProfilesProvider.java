/*
 * Wraps another encoder-profile provider and hides video qualities that a registered quirk marks
 * as problematic for this camera. hasProfile first asks the delegate. If the delegate has the
 * quality, hasProfile maps the CamcorderProfile constant to a VideoQuality and consults every
 * VideoQualityQuirk. getProfiles forwards to the delegate only when hasProfile passes.
 */
package unnamed;

import android.media.CamcorderProfile;

import androidx.camera.core.internal.compat.quirk.SurfaceProcessingQuirk;
import androidx.camera.video.internal.compat.quirk.VideoQualityQuirk;

import java.util.ArrayList;
import java.util.HashMap;

public final class VideoQualityProfilesProvider implements EncoderProfilesProvider {

    /**
     * Only these six CamcorderProfile constants are subject to quirk filtering; any other constant
     * is accepted as soon as the delegate supports it.
     */
    public static final HashMap<Integer, VideoQuality> QUALITY_MAP = new HashMap<>();

    static {
        QUALITY_MAP.put(Integer.valueOf(CamcorderProfile.QUALITY_HIGH), VideoQuality.HIGHEST);
        QUALITY_MAP.put(Integer.valueOf(CamcorderProfile.QUALITY_2160P), VideoQuality.UHD);
        QUALITY_MAP.put(Integer.valueOf(CamcorderProfile.QUALITY_1080P), VideoQuality.FHD);
        QUALITY_MAP.put(Integer.valueOf(CamcorderProfile.QUALITY_720P), VideoQuality.HD);
        QUALITY_MAP.put(Integer.valueOf(CamcorderProfile.QUALITY_480P), VideoQuality.SD);
        QUALITY_MAP.put(Integer.valueOf(CamcorderProfile.QUALITY_LOW), VideoQuality.LOWEST);
    }

    public final EncoderProfilesProvider delegate;
    public final CameraInfoInternal cameraInfo;
    public final QuirkRegistry quirks;

    public VideoQualityProfilesProvider(CameraInfoInternal cameraInfo,
                                        EncoderProfilesProvider delegate,
                                        QuirkRegistry quirks) {
        this.delegate = delegate;
        this.cameraInfo = cameraInfo;
        this.quirks = quirks;
    }

    @Override
    public final EncoderProfilesProxy getProfiles(int quality) {
        if (hasProfile(quality)) {
            return this.delegate.getProfiles(quality);
        }
        return null;
    }

    @Override
    public final boolean hasProfile(int quality) {
        // For example, if the delegate lacks QUALITY_1080P the result is false without consulting
        // quirks; if it has it, the value maps to FHD and the quirks decide.
        if (this.delegate.hasProfile(quality)) {
            VideoQuality videoQuality = QUALITY_MAP.get(quality);
            if (videoQuality != null) {
                ArrayList<VideoQualityQuirk> all = this.quirks.getAll(VideoQualityQuirk.class);
                int size = all.size();
                // The quality is rejected only by a quirk that flags it and cannot be worked around by surface processing.
                for (int i = 0; i < size; i++) {
                    VideoQualityQuirk videoQualityQuirk = all.get(i);
                    // Null entries in the quirk list are skipped rather than treated as
                    // rejections.
                    if (videoQualityQuirk == null || !videoQualityQuirk.isProblematicVideoQuality(this.cameraInfo, videoQuality)) {
                        continue;
                    }
                    if ((videoQualityQuirk instanceof SurfaceProcessingQuirk) && ((SurfaceProcessingQuirk) videoQualityQuirk).workaroundBySurfaceProcessing()) {
                        continue;
                    }
                    return false;
                }
                return true;
            }
            // Reached for quality constants absent from QUALITY_MAP, which bypass the quirk check
            // entirely.
            return true;
        }
        return false;
    }
}
