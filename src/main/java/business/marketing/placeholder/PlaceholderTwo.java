/*
 * An empty class with no fields or methods.
 */
package business.marketing.placeholder;

public class PlaceholderTwo {
}
