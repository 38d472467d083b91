package app.agreement;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.bundle.upgrade2.BundlePaths;

/**
 * List adapter whose rows fall into sections by view type. Each row is bound through bindItem
 * with its adapter position and its position inside its section; ListDividerDecoration asks
 * findSectionStart where a section begins.
 */
public abstract class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public abstract Context getContext();

    public abstract List<?> getSections();

    public abstract int getItemBackgroundColor();

    public abstract int getItemHeight();

    public abstract void bindItem(RecyclerView.ViewHolder holder, int position, int sectionPosition);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position, position - findSectionStart(getItemViewType(position)));
    }

    /**
     * The adapter position of the first row of the given view type, or -1 when there is none.
     */
    public int findSectionStart(int viewType) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItemViewType(i) == viewType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A path starting with "/" is used as it is; any other icon name lies in the named folder of
     * the bundle images, e.g. ("a.png", "tabfour") gives imagesDir + "/tabfour/a.png".
     */
    public String resolveIconUrl(String icon, String folder) {
        if (icon.startsWith("/")) {
            return icon;
        }
        return BundlePaths.getInstance().getImagesDir() + "/" + folder + "/" + icon;
    }
}
