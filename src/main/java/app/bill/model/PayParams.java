/*
 * Holds three string values that start out null.
 */
package app.bill.model;

public class PayParams {
  public String first;
  public String second;
  public String third;

  public PayParams() {
  }
}
