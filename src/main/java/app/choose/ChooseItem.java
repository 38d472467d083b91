package app.choose;

/**
 * One entry of a transaction type or terminal list.
 */
public class ChooseItem {
    public final String text;

    public ChooseItem(String text) {
        this.text = text;
    }
}
