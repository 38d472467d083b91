/*
 * Declares an empty interface with no methods or constants.
 */
package card.protocol;

public interface Marker {
}
