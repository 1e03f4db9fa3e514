/*
 * Video quality levels, listed from highest to lowest, that quirks test for problems.
 */
package unnamed;

public enum VideoQuality {
    HIGHEST, UHD, FHD, HD, SD, LOWEST
}
