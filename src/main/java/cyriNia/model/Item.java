/*
 * Lets list entries report through isSection whether they are section rows.
 */
package cyriNia.model;

public interface Item {
    boolean isSection();
}
