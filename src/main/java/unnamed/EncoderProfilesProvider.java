/*
 * Looks up an encoder profile by integer quality and reports whether one exists.
 */
package unnamed;

public interface EncoderProfilesProvider {

    EncoderProfilesProxy getProfiles(int quality);

    boolean hasProfile(int quality);
}
