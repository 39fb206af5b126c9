package com.daldatia.view;

/**
 * Spinner contract of the classroom's drop-down list (SpinnerPopWindow): the index of the row
 * the user picked.
 */
public class CustomSpinner {

    /**
     * Implemented by the drop-down's owner; pos indexes the row that was picked.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int pos);
    }
}
