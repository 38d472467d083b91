/*
 * Builds each row through createItemView, then calls bindSectionHeader, telling it whether the row
 * is first in its section.
 */
package com.fenvetix.android.activity.business.homepage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class GroupListBaseAdapter extends BaseAdapter
    implements SectionIndexer {

@Override
public final  View getView(int position,
View convertView, ViewGroup parent){

View createItemView = createItemView(position, convertView);
// A row is first when its position equals its section's start: with counts 2 and 3, position 2
// maps to section 1, whose start is 2.
int firstPosition = getPositionForSection(getSectionForPosition(position));
boolean isFirstInSection = (firstPosition == position);
bindSectionHeader(createItemView, position, isFirstInSection);
return createItemView;
}
protected abstract void bindSectionHeader(View view, int position,
boolean isFirstInSection);

public abstract View createItemView(int position, View convertView);

@Override
public abstract int getPositionForSection(int sectionIndex);

@Override
public abstract int getSectionForPosition(int position);
}
