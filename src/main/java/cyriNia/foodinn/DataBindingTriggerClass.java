/*
 * Empty class with a no-argument constructor, no fields and no methods.
 */
package cyriNia.foodinn;

public class DataBindingTriggerClass {

    public DataBindingTriggerClass() {

    }
}
