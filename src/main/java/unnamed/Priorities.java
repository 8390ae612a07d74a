/*
 * Exposes the DEFAULT, HIGH and LOW PriorityLevel values as shared static constants.
 */
package unnamed;

public abstract class Priorities {
   public static final PriorityLevel DEFAULT_PRIORITY = PriorityLevel.DEFAULT;
   public static final PriorityLevel HIGH_PRIORITY = PriorityLevel.HIGH;
   public static final PriorityLevel LOW_PRIORITY = PriorityLevel.LOW;
}
