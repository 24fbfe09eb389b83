/*
 * Declares an enabled query, with a shared EnableableDefault instance.
 */
package unnamed;

public interface Enableable {
    EnableableDefault DEFAULT = new EnableableDefault();

    boolean isEnabled();
}
