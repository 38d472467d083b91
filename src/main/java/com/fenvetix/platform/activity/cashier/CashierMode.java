package com.fenvetix.platform.activity.cashier;

import java.io.Serializable;

/**
 * Empty marker type with no state, so serializing it writes only the class.
 */
public class CashierMode implements Serializable {
}
