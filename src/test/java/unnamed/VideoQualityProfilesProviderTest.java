/*
 * Tests VideoQualityProfilesProvider, which wraps a delegate provider and a quirk registry for one
 * camera. A quality that no VideoQualityQuirk flags behaves exactly as it does in the delegate. A
 * flagged quality is refused, so hasProfile gives false and getProfiles gives null, unless the
 * flagging quirk is itself a SurfaceProcessingQuirk whose workaround is true.
 */
package unnamed;

import static org.junit.Assert.*;

import android.media.CamcorderProfile;

import androidx.camera.core.internal.compat.quirk.SurfaceProcessingQuirk;
import androidx.camera.video.internal.compat.quirk.VideoQualityQuirk;

import java.util.Arrays;

import org.junit.Test;

public class VideoQualityProfilesProviderTest {

    /**
     * Flags HD on any camera and reports the given workaround, so one object both raises the
     * problem and decides whether it is worked around.
     */
    static class ProcessedQuirk implements VideoQualityQuirk, SurfaceProcessingQuirk {
        final boolean processed;

        ProcessedQuirk(boolean processed) {
            this.processed = processed;
        }

        public boolean isProblematicVideoQuality(CameraInfoInternal cameraInfo, VideoQuality quality) {
            return quality == VideoQuality.HD;
        }

        public boolean workaroundBySurfaceProcessing() {
            return processed;
        }
    }

    final CameraInfoInternal camera = new CameraInfoInternal() {};
    final EncoderProfilesProxy profile = new EncoderProfilesProxy() {};
    /**
     * Has every quality but QUALITY_LOW and returns one shared profile, so assertSame proves that
     * a result passed straight through.
     */
    final EncoderProfilesProvider delegate = new EncoderProfilesProvider() {
        public EncoderProfilesProxy getProfiles(int quality) {
            return profile;
        }

        public boolean hasProfile(int quality) {
            return quality != CamcorderProfile.QUALITY_LOW;
        }
    };

    VideoQualityProfilesProvider provider(Object... quirks) {
        return new VideoQualityProfilesProvider(camera, delegate, new QuirkRegistry(Arrays.asList(quirks)));
    }

    @Test
    public void unflaggedQualitiesComeFromDelegate() {
        // A SurfaceProcessingQuirk that flags no quality leaves every answer to the delegate.
        VideoQualityProfilesProvider provider = provider((SurfaceProcessingQuirk) () -> false);
        assertSame(profile, provider.getProfiles(CamcorderProfile.QUALITY_1080P));
        assertTrue(provider.hasProfile(CamcorderProfile.QUALITY_TIME_LAPSE_HIGH));
        assertFalse(provider.hasProfile(CamcorderProfile.QUALITY_LOW));
        assertNull(provider.getProfiles(CamcorderProfile.QUALITY_LOW));
    }

    @Test
    public void flaggedQualityIsRefusedUnlessProcessed() {
        // 1080P maps to FHD and is refused even though a processed quirk is in the registry,
        // because that workaround covers only HD, the quality its own quirk flags.
        VideoQualityQuirk fhdOnThisCamera = (info, quality) -> info == camera && quality == VideoQuality.FHD;
        VideoQualityProfilesProvider provider = provider(fhdOnThisCamera, new ProcessedQuirk(true));
        assertFalse(provider.hasProfile(CamcorderProfile.QUALITY_1080P));
        assertNull(provider.getProfiles(CamcorderProfile.QUALITY_1080P));
        assertSame(profile, provider.getProfiles(CamcorderProfile.QUALITY_720P));
        assertFalse(provider(new ProcessedQuirk(false)).hasProfile(CamcorderProfile.QUALITY_720P));
    }
}
