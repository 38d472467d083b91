/*
 * Data-module callback for SelectableItem that also reports selection and deselection.
 */
package app.selection;

import datamodule.DataModuleCallback;

public interface SelectionCallback extends DataModuleCallback<SelectableItem> {
        void onItemSelected(SelectableItem item);

        void onItemDeselected(SelectableItem item);
}
