/*
 * Wraps a serializable two-value enum whose constants each carry a mutable label field.
 */
package com.fenvetix.platform.activity.cashier;

import java.io.Serializable;

public class CashierMode implements Serializable {

	public enum Mode implements Serializable {
			Cashier, Visitor;
			public String label;
		}
}
