// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.me11.mtype.module.common.swiper;

/** The account of a swiped card: its number and the holder's name. */
public class Account {
    private final String acctNo;
    private final String name;

    public Account(String acctNo, String name) {
        this.acctNo = acctNo;
        this.name = name;
    }

    public String getAcctNo() {
        return acctNo;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "account(" + acctNo + ")";
    }
}
