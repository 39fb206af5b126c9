/*
 * Sorts a document list in place by file id, ascending or newest first, through one shared
 * instance.
 */
package com.belbezo.comparator;

import com.belbezo.bean.ShareDoc;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** 课件列表排序：按文档id（上传先后），isUp为升序，否则最新的在前 */
public class SortFileUtil {

    private static SortFileUtil mInstance;

    public static synchronized SortFileUtil getInstance() {
        if (mInstance == null) {
            mInstance = new SortFileUtil();
        }
        return mInstance;
    }

    public void toSort(List<ShareDoc> docs, final boolean isUp) {
        Collections.sort(docs, new Comparator<ShareDoc>() {
            @Override
            public int compare(ShareDoc a, ShareDoc b) {
                // Long.compare gives -1, 0 or 1 without the overflow of subtracting ids; negating
                // it reverses the order, so ids 3 and 7 with isUp false put 7 first.
                int order = Long.compare(a.getFileid(), b.getFileid());
                return isUp ? order : -order;
            }
        });
    }
}
