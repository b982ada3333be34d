package unnamed;

/**
 * Base of the entries an option list selects.
 */
public abstract class Element {
}
