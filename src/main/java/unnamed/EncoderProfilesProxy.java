/*
 * Empty type for an encoder profile as handed out by EncoderProfilesProvider.
 */
package unnamed;

public interface EncoderProfilesProxy {
}
