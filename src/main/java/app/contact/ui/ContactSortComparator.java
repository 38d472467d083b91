/*
 * Orders contacts by sortKey, with "@" before all others, "#" after all others, and remaining keys
 * in String.compareTo order.
 */
package app.contact.ui;

import java.util.Comparator;

public class ContactSortComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {

        ContactItem contactItem1 = (ContactItem) o1;
        ContactItem contactItem2 = (ContactItem) o2;
        if (contactItem1.sortKey.equals(contactItem2.sortKey)) {
            return 0;
        }
        // E.g. "@" against "A" gives -1, and "#" against "A" gives 1.
        if (!contactItem1.sortKey.equals("@") && !contactItem2.sortKey.equals("#")) {
            if (!contactItem1.sortKey.equals("#") && !contactItem2.sortKey.equals("@")) {

                return contactItem1.sortKey.compareTo(contactItem2.sortKey);

            } else {
                return 1;
            }
        } else {
            return -1;
        }
    }
}
