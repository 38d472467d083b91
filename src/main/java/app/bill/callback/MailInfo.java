/*
 * Serializable pair of a mailbox name and its key, both empty strings until set.
 */
package app.bill.callback;

import java.io.Serializable;

public class MailInfo implements Serializable {

    /**
     * A fixed value keeps serialized instances readable after compatible changes to the class.
     */
    public static final long serialVersionUID = -8495692527225156543L;
	public String emailName = "";
	public String appemailkey = "";
	
	public String getAppEmailKey() {
		return appemailkey;
	}
	public String getEmailName() {
		return emailName;
	}
	public void setAppEmailKey(String emailKey) {
		appemailkey = emailKey;
	}
	public void setEmailName(String emailName) {
		this.emailName = emailName;
	}
}
