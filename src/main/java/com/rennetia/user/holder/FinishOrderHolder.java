/*
 * Fills a finished-order row from a Teacher item with the order number, order time, amount and
 * unit, payment method, lesson date and hours, and a status badge. It then wires two buttons that
 * open FeedbackActivity or CommentActivity for the item. bindItem decodes the numeric payment and
 * status codes from strings and resets the listeners on every call, so each click reads the
 * mConsult from the latest bind. FinishOrderHolder_ViewBinding supplies the views and also hooks
 * the pingjia method to the rating button.
 */
package com.rennetia.user.holder;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.rennetia.R;
import com.rennetia.base.BaseHolder;
import com.rennetia.teacher.bean.Teacher;
import com.rennetia.user.activity.CommentActivity;
import com.rennetia.user.activity.FeedbackActivity;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FinishOrderHolder extends BaseHolder<Teacher> {

    private Teacher mConsult;
    @BindView(R.id.dd)
    TextView orderno;
    @BindView(R.id.xdsj)
    TextView shijian;
    @BindView(R.id.je)
    TextView jine;
    @BindView(R.id.zffs)
    TextView payType;
    @BindView(R.id.sksj)
    TextView sksj;
    @BindView(R.id.ztbz)
    ImageView ztbz;
    @BindView(R.id.tuike)
    Button tuike;
    @BindView(R.id.pingjia)
    Button pingjia;
    private Context context;

    public FinishOrderHolder(View view) {
        super(view);
        // The view's context is kept so that the click listeners can start activities.
        context = view.getContext();

    }

    @Override
    protected void bindItem(Teacher consult) {
        this.mConsult = consult;

        // The order id passes through double and BigDecimal so that it prints as a whole number;
        // both "1024" and "1024.0" show as 1024.
        BigDecimal bd = new BigDecimal(Double.valueOf(this.mConsult.getOrder_id()));
        orderno.setText(bd.toString());
        shijian.setText(this.mConsult.getOrder().getCreated_at());
        String jine1 = "";
        // The last two characters are cut off before parsing, so "1.0" becomes 1. A string shorter
        // than two characters throws StringIndexOutOfBoundsException, and a non-numeric remainder
        // throws NumberFormatException.
        int regex = Integer.parseInt(this.mConsult.getOrder().getPayment_method().substring(0,this.mConsult.getOrder().getPayment_method().length()-2));
        // Code 0 shows the amount in 学币, code 4 replaces it with a fixed free-trial text, and
        // codes 1, 2, 3 and any unknown code use 元.
        switch (regex){
            case 0:
                jine1=this.mConsult.getOrder().getMoney_amount()+"学币";
                break;
            case 1:
                jine1=this.mConsult.getOrder().getMoney_amount()+"元";
                break;
            case 2:
                jine1=this.mConsult.getOrder().getMoney_amount()+"元";
                break;
            case 3:
                jine1=this.mConsult.getOrder().getMoney_amount()+"元";
                break;
            case 4:
                jine1="体验课免费";
                break;
            default:
                jine1=""+this.mConsult.getOrder().getMoney_amount()+"元";
        }
        jine.setText(jine1);
        String fs = "";
        // The same code is parsed again; here an unknown code falls back to 支付宝, the same label as
        // code 1.
        int regex1 = Integer.parseInt(this.mConsult.getOrder().getPayment_method().substring(0,this.mConsult.getOrder().getPayment_method().length()-2));

        switch (regex1){
            case 0:
                fs="学币";
                break;
            case 1:
                fs="支付宝";
                break;
            case 2:
                fs="微信";
                break;
            case 3:
               fs="PAYPAL";
                break;
            case 4:
                fs="体验课免费";
                break;
            default:
                fs="支付宝";

        }

        payType.setText(fs);

        BigDecimal bd2 = new BigDecimal(Double.valueOf(this.mConsult.getCourse().getStart()));
        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
        String startTime=format1.format(new Date(Long.valueOf(bd.toString())*1000));


        BigDecimal bd3 = new BigDecimal(Double.valueOf(this.mConsult.getCourse().getEnd()));
        SimpleDateFormat format3 = new SimpleDateFormat("HH:mm");
        SimpleDateFormat format4 = new SimpleDateFormat("yyyy-MM-dd");
        String endTime=format3.format(new Date(Long.valueOf(bd3.toString())*1000));
        String  shangkeTime=format4.format(new Date(Long.valueOf(bd3.toString())*1000));
        sksj.setText(this.mConsult.getCourse_date()+" "+this.mConsult.getStart_hour()+"-"+this.mConsult.getEnd_hour());
        // The status uses the same cut of the trailing two characters, so "5.0" gives 5.
        int status=Integer.parseInt(this.mConsult.getStatus().substring(0,this.mConsult.getStatus().length()-2));
        // The reset runs on every bind, so a holder last bound with status 5 shows the button
        // again when bindItem runs with another status.
        pingjia.setVisibility(View.VISIBLE);
        // Codes 2 and 8 and any unknown code show ywc, codes 3 and 4 show dpj, and codes 6 and 7
        // show ytk.
        switch (status){
            case 2:
                ztbz.setImageResource(R.mipmap.ywc);
                break;
            case 3:
                ztbz.setImageResource(R.mipmap.dpj);
                break;
            case 4:
                ztbz.setImageResource(R.mipmap.dpj);
                break;
            // Only status 5 hides the rating button. It is made visible again before the switch.
            case 5:
                ztbz.setImageResource(R.mipmap.ypj);
                pingjia.setVisibility(View.GONE);
                break;
            case 6:
                ztbz.setImageResource(R.mipmap.ytk);
                break;
            case 7:
                ztbz.setImageResource(R.mipmap.ytk);
                break;
            case 8:
                ztbz.setImageResource(R.mipmap.ywc);
                break;
            default:
                ztbz.setImageResource(R.mipmap.ywc);

        }

        // The click sends the course id as the extra course_id.
        tuike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 Intent intent=new Intent(context, FeedbackActivity.class);
                 intent.putExtra("course_id",mConsult.getCourse().getId());
                 context.startActivity(intent);

            }
        });
        // A View keeps only one click listener, so this replaces whatever pingjia had before. The
        // rating screen receives the item id as a string under reservation_id, so getId() must not
        // be null.
        pingjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 Intent intent=new Intent(context, CommentActivity.class);
                 intent.putExtra("reservation_id",mConsult.getId().toString());
                 context.startActivity(intent);

            }
        });
    }


    /**
     * FinishOrderHolder_ViewBinding binds this as the rating button's click handler; it only
     * writes a debug log.
     */
    @OnClick(R.id.pingjia)
    void pingjia(){
        Log.d("1111","22222");

    }
}
