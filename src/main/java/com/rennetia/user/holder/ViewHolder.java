/*
 * Recycles list rows. get either inflates a new row and tags it with a fresh holder, or takes the
 * holder back from a reused row's tag and updates its position. getView then caches child lookups
 * by id in a SparseArray, so each id is searched in the row only once.
 */
package com.rennetia.user.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolder {
    private SparseArray<View> mViews;
    private int mPosition ;
    private View mConvertView ;

    public ViewHolder(Context context, ViewGroup parent,int layoutId,int position){
        mPosition = position ;
        this.mViews = new SparseArray<>() ;
        mConvertView = LayoutInflater.from(context).inflate(layoutId,parent,false) ;
        // get finds the holder again through this tag, so any convertView passed to get must have
        // been made by this constructor.
        mConvertView.setTag(this);
    }
    public static ViewHolder get(Context context, View convertView, ViewGroup parent,int layoutId,int position){
        if (convertView==null){
            return new ViewHolder(context,parent,layoutId,position) ;
        }else{
            // On reuse layoutId is ignored, so the reused row keeps whatever layout it was
            // inflated with.
            ViewHolder holder = (ViewHolder)convertView.getTag();
            holder.mPosition = position ;
            return holder ;
        }
    }
    public <T extends View> T getView(int viewId) {

        View view = mViews.get(viewId);
        // An id that findViewById cannot find stores null, and it is searched again on every call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked; a wrong target type fails with ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }


}
