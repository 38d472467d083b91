package com.fenvetix.android.bll.business.jiaoyijilu;

import com.fenvetix.android.R;
import com.fenvetix.platform.common.ApplicationEx;
import com.fenvetix.ui.component.NavSubMenu$Option;

import java.util.ArrayList;
import java.util.List;

public class JiaoYiSubMenuData {
    /**
     * Uses the label before "|" for each entry. An entry without "|" is used whole.
     */
    public static List getTransTypeOptions() {
        String[] stringArray = ApplicationEx.getInstance().getApplicationContext().getResources()
                .getStringArray(R.array.jiaoyi_trans_type_array);
        ArrayList arrayList = new ArrayList();
        for (String str : stringArray) {
            arrayList.add(new NavSubMenu$Option(str.split("\\|")[0]));
        }
        return arrayList;
    }

    // entries are stored as "label|value"; type 1 is the transaction type list, type 2 the terminal list
    public static String getOptionValue(int listType, int index) {
        int arrayId = 0;
        // Only types 1 and 2 map to an array. Any other type leaves arrayId at 0.
        if (listType == 1) {
            arrayId = R.array.jiaoyi_trans_type_array;
        } else if (listType == 2) {
            arrayId = R.array.jiaoyi_trans_terminal_array;
        }
        String[] stringArray = ApplicationEx.getInstance().getApplicationContext().getResources().getStringArray(arrayId);
        // index must be in range of the chosen array. An entry without a value part returns
        // "".
        String[] split = stringArray[index].split("\\|");
        if (split.length > 1) {
            return split[1];
        }
        return "";
    }
}
