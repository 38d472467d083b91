/*
 * Base for the business elements: each subclass returns a fixed integer type code, and clone gives
 * a shallow copy.
 */
package business.marketing.model;

import java.io.Serializable;

public abstract class BusinessElement implements Serializable, Cloneable {

    public abstract int getType();

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
