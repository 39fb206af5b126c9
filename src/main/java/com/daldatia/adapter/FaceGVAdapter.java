/*
 * Grid adapter for an emoji picker whose images come from the asset folder "face". Cells 0 to 7
 * each insert a token such as "[em_3]" at the cursor of the given edit text, carrying an ImageSpan
 * so the token shows as its picture. Cell 8 works as a delete key. It removes a whole
 * six-character token before the cursor, or else one character, or the selected range. The cell
 * count is fixed at nine, so the folder has to list at least nine files, in the order the asset
 * listing returns.
 */
package com.daldatia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daldatia.R;
import com.daldatia.view.KeyBackObservableEditText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FaceGVAdapter extends BaseAdapter {
    private Context mContext;
    private KeyBackObservableEditText mInput;
    private List<String> list;

    public FaceGVAdapter(Context context, KeyBackObservableEditText input) {
        mContext = context;
        mInput = input;
        initStaticFaces();
    }

    private void initStaticFaces() {
        // The list is created before the asset listing, so if listing fails it stays empty rather
        // than null.
        try {
            list = new ArrayList<String>();
            list.clear();
            String[] faces = mContext.getAssets().list("face");
            for (int i = 0; i < faces.length; i++) {
                list.add(faces[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // Always nine cells, whatever the list size: eight faces and the delete cell at index 8.
        return 9;
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        View v;
        // A new cell stores its holder in the view tag so recycled views skip the inflate.
        if (convertView == null) {
            viewHodler = new ViewHodler();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_face_image_wb, parent, false);
            viewHodler.iv = (ImageView) v;
            v.setTag(viewHodler);
        } else {
            v = convertView;
            viewHodler = (ViewHodler) v.getTag();
        }

        try {
            // Both branches decode the file at the same index; cell 8 just shows list entry 8 as
            // the delete icon.
            if (position < 8) {
                Bitmap bitmap = BitmapFactory.decodeStream(mContext.getAssets().open("face/" + list.get(position)));
                viewHodler.iv.setImageBitmap(bitmap);
            }
            if (position == 8) {
                Bitmap bitmap = BitmapFactory.decodeStream(mContext.getAssets().open("face/" + list.get(8)));
                viewHodler.iv.setImageBitmap(bitmap);
            }
            // The listener is set again on every bind so a recycled image acts for its current
            // position.
            viewHodler.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (position == 8) {
                            delete();
                        }
                        if (position < 8) {
                            insert(getFace(list.get(position)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

        return v;
    }

    class ViewHodler {
        ImageView iv;
    }

    private void delete() {
        if (mInput == null) {
            return;
        }
        if (mInput.getText().length() == 0) {
            return;
        }
        int endSelection = Selection.getSelectionEnd(mInput.getText());
        int startSelection = Selection.getSelectionStart(mInput.getText());
        // A cursor at 0 has nothing before it, so nothing is deleted.
        if (endSelection > 0) {
            if (endSelection == startSelection) {
                // A collapsed cursor deletes a full face token as one unit. For example, in
                // "hi[em_3]" with the cursor at 8, characters 2 to 8 go.
                if (isDeletePng(endSelection)) {
                    mInput.getText().delete(endSelection - 6, endSelection);
                } else {
                    mInput.getText().delete(endSelection - 1, endSelection);
                }
            } else {
                // With a range selected, only the range is removed, even if it splits a token.
                mInput.getText().delete(startSelection, endSelection);
            }
        }
    }

    private boolean isDeletePng(int cursor) {
        // Only the text before the cursor is checked, and only its last six characters, the length
        // of "[em_" plus one digit plus "]". For example, "a[em_12]" ends in "em_12]", which fails
        // the match, so only one character is deleted.
        String temp = mInput.getText().toString().substring(0, cursor);
        if (temp.length() >= 6) {
            CharSequence subSequence = temp.substring(temp.length() - 6, temp.length());
            Pattern p = Pattern.compile("(\\[em_)\\d{1}(\\])");
            return p.matcher(subSequence).matches();
        }
        return false;
    }

    private void insert(CharSequence text) {
        if (mInput == null) {
            return;
        }
        int iCursorStart = Selection.getSelectionStart(mInput.getText());
        int iCursorEnd = Selection.getSelectionEnd(mInput.getText());
        // A selection is cleared first, so after the replace the selection end equals the old
        // start and the face lands where the selection began.
        if (iCursorStart != iCursorEnd) {
            mInput.getText().replace(iCursorStart, iCursorEnd, "");
        }
        int iCursor = Selection.getSelectionEnd(mInput.getText());
        mInput.getText().insert(iCursor, text);
    }

    private SpannableStringBuilder getFace(String png) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        try {
            // The token is the file name up to its first dot in brackets, so "em_3.png" gives
            // "[em_3]", the form the delete check expects.
            String tempText = "[" + png.split("\\.")[0] + "]";
            Bitmap bitmap = BitmapFactory.decodeStream(mContext.getAssets().open("face/" + png));
            Drawable drawable = new BitmapDrawable(bitmap);
            // The image is a square half the input's measured height; before the input is measured
            // this is 0, and the span draws nothing.
            drawable.setBounds(0, 0, mInput.getMeasuredHeight() / 2, mInput.getMeasuredHeight() / 2);
            ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            spannableString.append(tempText);
            // The span covers exactly the token text, so the editable holds plain "[em_3]" while
            // the image is drawn in its place.
            spannableString.setSpan(span, spannableString.length() - tempText.length(), spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannableString;
    }
}
