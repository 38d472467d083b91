/*
 * Groups a list of BusinessActivity objects as one BusinessElement whose type code is 2;
 * setActivities stores the given list by reference.
 */
package business.marketing.model;

import com.fenvetix.android.activity.business.marketing.BusinessActivity;

import java.util.List;

public class BusinessActivityGroup extends BusinessElement {

    public List<BusinessActivity> list;

    public void setActivities(List<BusinessActivity> list) {
        this.list = list;
    }

    public List<BusinessActivity> getActivities() {
        return list;
    }

    @Override
    public int getType() {
        return 2;
    }
}
