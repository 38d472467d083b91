/*
 * Generic interface with two type parameters and no members.
 */
package app.cache;

public interface TypeHolder<P, G> {
}
