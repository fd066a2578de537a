// Stand-in for the IndexableListView library (com.woozzu.android.widget): the platform's fast scroller indexes the list through its adapter's SectionIndexer.
package com.woozzu.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class IndexableListView extends ListView {

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFastScrollEnabled(true);
    }
}
