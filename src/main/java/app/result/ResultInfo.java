package app.result;

/** What the bank-card result screen shows: the number, the bank and card lines, and the number's picture. */
public class ResultInfo {
	public String cardNumber;
	public String bankName;
	public String bankCode;
	public String cardName;
	public String cardType;
	public int[] picValues;
}
