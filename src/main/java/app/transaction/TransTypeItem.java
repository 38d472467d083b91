package app.transaction;

/**
 * One entry of a transaction type or terminal list.
 */
public class TransTypeItem {
    public final String name;

    public TransTypeItem(String name) {
        this.name = name;
    }
}
