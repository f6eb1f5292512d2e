/*
 * Holds _all, value 0, the only binding id declared here.
 */
package cyriNia.foodinn;

public class BR {
  public static final int _all = 0;
}
