/*
 * Declares an empty interface; implementing it requires no methods.
 */
package app.emv.tlv;

public interface TransactionData {
}
