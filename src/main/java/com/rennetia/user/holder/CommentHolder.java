/*
 * Fills one list row from a Teacher item with the student's avatar or a fallback image, the
 * student's name, a creation date and the content text. bindItem keeps the item in mConsult, and
 * CommentHolder_ViewBinding assigns the views.
 */
package com.rennetia.user.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.rennetia.AppContext;
import com.rennetia.R;
import com.rennetia.base.BaseHolder;
import com.rennetia.teacher.bean.Teacher;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommentHolder extends BaseHolder<Teacher> {
    @BindView(R.id.xueshengtouxiang)
    CircleImageView touxiang;
    private Teacher mConsult;
    @BindView(R.id.xueshengname)

    TextView name;
    @BindView(R.id.shijian)
    TextView shijian;
    @BindView(R.id.content)
    TextView content;
    public CommentHolder(View view) { super(view); }


    @Override
    protected void bindItem(Teacher consult) {
        this.mConsult=consult;
        // Only a null avatar shows the local weidenglu image; an empty but non-null string still
        // goes to Glide.
        if (this.mConsult.getStudent().getAvatar()!=null){
            Glide.with(AppContext.context())
                    .load(this.mConsult.getStudent().getAvatar()).into(touxiang);
        }else {
            touxiang.setImageResource(R.mipmap.weidenglu);
        }
        name.setText(this.mConsult.getStudent().getName());
        BigDecimal bd = new BigDecimal(Double.valueOf(this.mConsult.getCreated_at()));
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
        // created_at is in seconds. A value of 1500000000 gives the BigDecimal text "1500000000",
        // which is multiplied by 1000 to get milliseconds and then formatted as yyyy-MM-dd in the
        // default time zone. A fractional value leaves a decimal point in the text, and
        // Long.valueOf then throws NumberFormatException.
        String time=format2.format(new Date(Long.valueOf(bd.toString())*1000));
        shijian.setText(time);
        content.setText(this.mConsult.getContent());
    }
}
