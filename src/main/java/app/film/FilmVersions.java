/*
 * The version of the film (category item) content format that this app reads.
 */
package app.film;

public final class FilmVersions {
    private FilmVersions() {
    }

    public static final float VERSION = 1.0f;
}
