/*
 * Declares a checked exception type that adds no fields or behaviour.
 */
package app.errors;

public class AppException extends Exception {
}
