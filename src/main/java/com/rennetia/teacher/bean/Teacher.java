package com.rennetia.teacher.bean;

import java.io.Serializable;

/**
 * One row of the server's lists: a teacher, a reservation, a comment or an order. Numbers that
 * came through a Map read as "N.0". A reservation holds its teacher, course and order, a comment
 * its student, each of this same type.
 */
public class Teacher implements Serializable {
    /**
     * Kept fixed so rows passed between screens as Serializable extras read back against the same
     * class.
     */
    private static final long serialVersionUID = 1L;
    private String id;
    private String teacher_id;
    private String course_id;
    private String order_id;
    private String avatar;
    private String real_name;
    private String name;
    /**
     * gender is the one int here; every other number is text.
     */
    private int gender;
    private String score;
    /** The labels as JSON text, such as ["英语","口语"]. */
    private String labels;
    private String content;
    /** Epoch seconds. */
    private String created_at;
    /** Epoch seconds of a course's start and end. */
    private String start;
    private String end;
    private String course_date;
    private String start_hour;
    private String end_hour;
    /**
     * Codes read after cutting ".0": goods_type 1 is coins; payment_method 0 coins, 4 free trial;
     * is_paid 0 waiting, 1 paid; is_valid 1 valid.
     */
    private String goods_type;
    private String payment_method;
    private String money_amount;
    private String is_paid;
    private String is_valid;
    private String status;
    private Teacher teacher;
    private Teacher student;
    private Teacher course;
    private Teacher order;

    public String getId() {
        return id;
    }

    public String getTeacher_id() {
        return teacher_id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    /**
     * The only setter; every other field is filled only by deserialization.
     */
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public String getScore() {
        return score;
    }

    public String getLabels() {
        return labels;
    }

    public String getContent() {
        return content;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getCourse_date() {
        return course_date;
    }

    public String getStart_hour() {
        return start_hour;
    }

    public String getEnd_hour() {
        return end_hour;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public String getMoney_amount() {
        return money_amount;
    }

    public String getIs_paid() {
        return is_paid;
    }

    public String getIs_valid() {
        return is_valid;
    }

    public String getStatus() {
        return status;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    public Teacher getStudent() {
        return student;
    }

    public Teacher getCourse() {
        return course;
    }

    public Teacher getOrder() {
        return order;
    }
}
