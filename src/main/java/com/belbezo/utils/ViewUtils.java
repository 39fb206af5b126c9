/*
 * Holds stateless Android view helpers, each of which works alone on the view, bitmap or text it
 * is given. They copy a view's drawing cache into a bitmap, place sized drawables or image spans
 * in a TextView, and recolour bitmaps and ImageView drawables. They also measure a view's wanted
 * size, dim an Activity window and turn a Chronometer's text into seconds.
 */
package com.belbezo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.belbezo.viewUi.AlignCenterImageSpan;
import com.belbezo.viewUi.TextViewTagSpan;

public class ViewUtils {

    /**
     *
     * @param v 需要生成bitmap的view
     * @return 生成的图片
     */
    public static Bitmap getCacheBitmapFromView(View v) {
        // The drawing cache must be enabled and built before getDrawingCache can return the
        // rendered content.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(true);
        Bitmap drawingCache = v.getDrawingCache();
        Bitmap bitmap = null;
        if (drawingCache != null) {
            // Copies the cache so the returned bitmap stays valid after the cache is turned off on
            // the next line. When no cache could be built, the method returns null.
            bitmap = Bitmap.createBitmap(drawingCache);
            v.setDrawingCacheEnabled(false);
        }
        return bitmap;
    }

    /**
     * 图片设置大小，并在TextView进行展示
     *
     * @param context
     * @param tv
     * @param type    图片展示的位置 0左 1上 2 右 3底
     * @param resId   图片的id
     * @param size    想要设置的size，如果是0，则按照图片自身高宽作为默认值
     */
    public static void setDrawable(Context context, TextView tv, int type, int resId, int size) {
        // Resources.getDrawable(int) resolves the resource without a theme.
        Drawable drawable = context.getResources().getDrawable(resId);
        int realSize = 0;
        //0 按照图片自身大小显示
        if (0 == size) {
            //如果图片没有设置过大小想要显示在控件内部，就需要设置bounds,否则图片不回显示
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        } else {//按照设置大小显示
            realSize = size;
            // A nonzero size gives a square, e.g. 48 gives bounds 0,0 to 48,48, whatever the
            // image's own proportions are.
            drawable.setBounds(0, 0, realSize, realSize);
        }
        // Only the slot matching type gets the drawable: type 2 puts it on the right, and any
        // value outside 0 to 3 clears all four slots.
        tv.setCompoundDrawables(0 == type ? drawable : null, 1 == type ? drawable : null, 2 == type ? drawable : null, 3 == type ? drawable : null);
    }

    /**
     * 默认按照图片自身大小在TextView进行展示
     *
     * @param context
     * @param tv
     * @param type    图片展示的位置 0左 1上 2 右 3底
     * @param resId   图片的id
     */
    public static void setDrawable(Context context, TextView tv, int type, int resId) {
        setDrawable(context, tv, type, resId, 0);
    }

    /**
     * 清除TextView四周的图片
     *
     * @param tv
     */
    public static void clearDrawable(TextView tv) {
        tv.setCompoundDrawables(null, null, null, null);
    }


    /**
     * @param tv
     * @param focusChar 图片后显示的文字，前面会加一个空格用于放置图片
     * @param res       图片的资源id
     */
    public static void setLeftImageTextView(Context context, TextView tv, String focusChar, int res) {


        AlignCenterImageSpan alignCenterImageSpan = new AlignCenterImageSpan(context, res);


        // The leading space is a placeholder, and the image span over index 0 to 1 draws the icon
        // in its place.
        SpannableString spannableString = new SpannableString(" " + focusChar);


        spannableString.setSpan((alignCenterImageSpan),

                0,

                1,

                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(spannableString);

    }

    /**
     *
     * @param tv
     * @param content
     * @param textStart 将要 字体背景变色 开始的角标 值
     * @param textEnd  将要 字体背景变色 结束的角标 值
     * @param paddingLeft 设置文字的内边距距离
     * @param paddingTop  设置文字的内边距距离
     * @param paddingRight  设置文字的内边距距离
     * @param paddingBottom  设置文字的内边距距离
     */
    public static void setTextViewTag(TextView tv, String content, int textStart, int textEnd, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {

        // The four padding values go to TextViewTagSpan, which draws the tag over the chosen
        // range.
        TextViewTagSpan textViewTagSpan = new TextViewTagSpan(paddingLeft, paddingTop, paddingRight, paddingBottom);

        SpannableString spannableString = new SpannableString(content);

        // textStart and textEnd must satisfy 0 <= start <= end <= content length, otherwise
        // setSpan throws IndexOutOfBoundsException.
        spannableString.setSpan((textViewTagSpan),

                textStart,

                textEnd,

                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv.setText(spannableString);

    }



    public static Bitmap tintImage(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        // SRC_IN keeps each source pixel's alpha and replaces its colour, so the shape is kept in
        // a single colour and transparent areas stay transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        // Draws into a new ARGB_8888 bitmap of the same size, leaving the input bitmap unchanged.
        Bitmap bitmapResult = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapResult);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bitmapResult;
    }


    public static void setImageTint(Context context, ImageView view, int idColor) {

        Drawable drawable =  view.getDrawable();

        Drawable.ConstantState state = drawable.getConstantState();

        // Taking a new drawable from the constant state, then calling mutate, lets the tint apply
        // only to this ImageView rather than to other drawables sharing that state.
        Drawable wrapDrawable = DrawableCompat.wrap(null == state ? drawable : state.newDrawable());
        Drawable mutableDrawable = wrapDrawable.mutate();

        Rect mBounds = new Rect();
        // Bounds come from the original drawable's intrinsic size so the tinted copy keeps the
        // same dimensions.
        mBounds.set(0, 0,drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        mutableDrawable.setBounds(mBounds);

        // idColor is a colour resource id, resolved through ContextCompat, not a colour value.
        DrawableCompat.setTint(mutableDrawable, ContextCompat.getColor(context, idColor)
        );

        view.setImageDrawable(mutableDrawable);

    }


    public static int[] getViewSize(View mView) {
        int[] size = new int[2];
        // UNSPECIFIED specs let the view report the size it wants without parent limits, so the
        // result can differ from its laid-out size.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mView.measure(w, h);
        size[0] = mView.getMeasuredWidth();
        size[1] = mView.getMeasuredHeight();
        // Returns width at index 0 and height at index 1.
        return size;
    }

    /**
     *  通过改变背景的透明度（0.0f-1.0f）来实现 popwindow 出现的时候背景颜色变暗，
     */
    public static void setPopAlpha(Context context, Float alph) {
        // The context must be an Activity, otherwise the cast throws ClassCastException.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Sets alpha on the whole window; passing 1.0f brings it back to fully opaque.
        lp.alpha = alph; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }


    public static int getChronometerSeconds(Chronometer chrono) {
        String s = chrono.getText().toString();
        int second = 0;
        // Only "HH:MM:SS" (8 chars), "H:MM:SS" (7 chars) and "MM:SS" (5 chars) are parsed. For example, "01:02:03"
        // gives 3600+120+3 = 3723. Any other length returns 0.
        if (s.length() == 8 || s.length() == 7) {
            String[] times = s.split(":");           //按":"拆分
            int hs = Integer.parseInt(times[0]);                //小时
            int ms = Integer.parseInt(times[1]);                //分钟
            int ss = Integer.parseInt(times[2]);                //秒
            second = hs * 60 * 60 + ms * 60 + ss;
        } else if (s.length() == 5) {
            // A five-character text such as "12:34" gives 12 * 60 + 34 = 754 seconds.
            String[] times = s.split(":");
            int ms = Integer.parseInt(times[0]);
            int ss = Integer.parseInt(times[1]);
            second = ms * 60 + ss;
        }
        return second;
    }
}
