/*
 * Data model item whose title starts null and whose subtitle starts empty.
 */
package app.selection;

import datamodule.DataModel;

public class SelectableItem implements DataModel {

    public String mTitle = null;
    public String mSubtitle = "";
}
