/*
 * Abstract base type with no members.
 */
package app.filter;

public abstract class TextFilterBase {
}
