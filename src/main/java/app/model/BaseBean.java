/*
 * Empty serializable generic base that model classes can extend. It declares no members.
 */
package app.model;

import java.io.Serializable;

public abstract class BaseBean<T> implements Serializable {
}
