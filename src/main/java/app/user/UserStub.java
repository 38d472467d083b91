/*
 * Empty public class with no fields or methods.
 */
package app.user;

public class UserStub {}
