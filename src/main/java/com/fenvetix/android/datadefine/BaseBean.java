/*
 * Empty abstract base that makes every subclass Java-serializable.
 */
package com.fenvetix.android.datadefine;

import java.io.Serializable;

public abstract class BaseBean implements Serializable {

}
