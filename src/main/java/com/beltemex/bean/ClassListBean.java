/*
 * Plain Serializable holder of 29 ints and Strings, with a getter and setter for each. Its two
 * full constructors fill two overlapping subsets, so which fields hold values depends on how an
 * instance was built; anything not passed keeps 0 or null. No method validates, converts or
 * derives a value.
 */
package com.beltemex.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field makes older serialized instances fail to deserialize with
 * InvalidClassException.
 */
public class ClassListBean implements Serializable
{
    /**
     * The fields down to courseimage are the set the second constructor fills. Ten of them
     * (schedulingid, lessonsid, coursename, type, teacherid, starttime, periodname, periodsort,
     * curriculumid, endtime) are also set by the first constructor.
     */
    private int id;
    private int schedulingid;
    private int lessonsid;
    private int status;
    private String coursename;
    private int type;
    private int teacherid;
    /**
     * starttime, endtime, intime, hourslong and classhour are kept as raw Strings. Nothing here
     * parses them, so their format is whatever the caller supplied.
     */
    private String starttime;
    private String hourslong;

    private String periodname;
    private int periodsort;
    private int curriculumid;
    private String endtime;
    private int classstatus;
    private String statusinfo;
    private int sum;
    private String nickname;
    private String courseimage;//课堂列表小图

    /**
     * These eleven fields are filled only by the first constructor; an instance built with the
     * second leaves them at 0 or null.
     */
    private int organid;
    private String gradename;
    private String intime;
    private String timekey;
    private int toteachid;
    private String classhour;
    private String imageurl;
    private String generalize;
    private String teachername;
    private int buttonstatus;
    private String organname;

    /**
     * Leaves all 29 fields at 0 or null, so values then have to come through the setters.
     */
    public ClassListBean()
    {

    }

    /**
     * Sets 21 fields in an order unlike the declarations. Because many int and String parameters
     * sit next to each other, two swapped arguments of the same type compile silently; for
     * example, schedulingid (sixth) and lessonsid (sixteenth) are both int. The eight fields
     * unique to the second constructor (id, status, hourslong, classstatus, statusinfo, sum,
     * nickname, courseimage) stay 0 or null.
     */
    public ClassListBean(int organid, int curriculumid, String gradename, String starttime, String endtime, int schedulingid, String intime, String timekey, String coursename, int type, int teacherid, int toteachid, String periodname, int periodsort, String classhour, int lessonsid, String imageurl, String generalize, String teachername, int buttonstatus, String organname)
    {
        this.organid = organid;
        this.curriculumid = curriculumid;
        this.gradename = gradename;
        this.starttime = starttime;
        this.endtime = endtime;
        this.schedulingid = schedulingid;
        this.intime = intime;
        this.timekey = timekey;
        this.coursename = coursename;
        this.type = type;
        this.teacherid = teacherid;
        this.toteachid = toteachid;
        this.periodname = periodname;
        this.periodsort = periodsort;
        this.classhour = classhour;
        this.lessonsid = lessonsid;
        this.imageurl = imageurl;
        this.generalize = generalize;
        this.teachername = teachername;
        this.buttonstatus = buttonstatus;
        this.organname = organname;
    }

    /**
     * Sets 18 fields. The eleven fields from organid to organname that only the first constructor
     * fills stay at defaults, so getTeachername() returns null and getButtonstatus() returns 0.
     */
    public ClassListBean(int id, int schedulingid, int lessonsid, int status, String coursename, int type, int teacherid, String starttime, String hourslong, String periodname, int periodsort, int curriculumid, String endtime, int classstatus, String statusinfo, int sum, String nickname, String courseimage)
    {
        this.id = id;
        this.schedulingid = schedulingid;
        this.lessonsid = lessonsid;
        this.status = status;
        this.coursename = coursename;
        this.type = type;
        this.teacherid = teacherid;
        this.starttime = starttime;
        this.hourslong = hourslong;
        this.periodname = periodname;
        this.periodsort = periodsort;
        this.curriculumid = curriculumid;
        this.endtime = endtime;
        this.classstatus = classstatus;
        this.statusinfo = statusinfo;
        this.sum = sum;
        this.nickname = nickname;
        this.courseimage = courseimage;
    }

    /**
     * Accessors store and return the field as given, with no null check, trimming or copy, so a
     * setter can overwrite a value a constructor set.
     */
    public int getOrganid()
    {
        return organid;
    }

    public void setOrganid(int organid)
    {
        this.organid = organid;
    }

    public int getCurriculumid()
    {
        return curriculumid;
    }

    public void setCurriculumid(int curriculumid)
    {
        this.curriculumid = curriculumid;
    }

    public String getGradename()
    {
        return gradename;
    }

    public void setGradename(String gradename)
    {
        this.gradename = gradename;
    }

    public String getStarttime()
    {
        return starttime;
    }

    public void setStarttime(String starttime)
    {
        this.starttime = starttime;
    }

    public String getEndtime()
    {
        return endtime;
    }

    public void setEndtime(String endtime)
    {
        this.endtime = endtime;
    }

    public int getSchedulingid()
    {
        return schedulingid;
    }

    public void setSchedulingid(int schedulingid)
    {
        this.schedulingid = schedulingid;
    }

    public String getIntime()
    {
        return intime;
    }

    public void setIntime(String intime)
    {
        this.intime = intime;
    }

    public String getTimekey()
    {
        return timekey;
    }

    public void setTimekey(String timekey)
    {
        this.timekey = timekey;
    }

    public String getCoursename()
    {
        return coursename;
    }

    public void setCoursename(String coursename)
    {
        this.coursename = coursename;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public int getTeacherid()
    {
        return teacherid;
    }

    public void setTeacherid(int teacherid)
    {
        this.teacherid = teacherid;
    }

    public int getToteachid()
    {
        return toteachid;
    }

    public void setToteachid(int toteachid)
    {
        this.toteachid = toteachid;
    }

    public String getPeriodname()
    {
        return periodname;
    }

    public void setPeriodname(String periodname)
    {
        this.periodname = periodname;
    }

    public int getPeriodsort()
    {
        return periodsort;
    }

    public void setPeriodsort(int periodsort)
    {
        this.periodsort = periodsort;
    }

    public String getClasshour()
    {
        return classhour;
    }

    public void setClasshour(String classhour)
    {
        this.classhour = classhour;
    }

    public int getLessonsid()
    {
        return lessonsid;
    }

    public void setLessonsid(int lessonsid)
    {
        this.lessonsid = lessonsid;
    }

    public String getImageurl()
    {
        return imageurl;
    }

    public void setImageurl(String imageurl)
    {
        this.imageurl = imageurl;
    }

    public String getGeneralize()
    {
        return generalize;
    }

    public void setGeneralize(String generalize)
    {
        this.generalize = generalize;
    }

    public String getTeachername()
    {
        return teachername;
    }

    public void setTeachername(String teachername)
    {
        this.teachername = teachername;
    }

    public int getButtonstatus()
    {
        return buttonstatus;
    }

    public void setButtonstatus(int buttonstatus)
    {
        this.buttonstatus = buttonstatus;
    }

    public String getOrganname()
    {
        return organname;
    }

    public void setOrganname(String organname)
    {
        this.organname = organname;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * status, classstatus and buttonstatus are independent fields; setting one never changes the
     * others.
     */
    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getHourslong()
    {
        return hourslong;
    }

    public void setHourslong(String hourslong)
    {
        this.hourslong = hourslong;
    }

    public int getClassstatus()
    {
        return classstatus;
    }

    public void setClassstatus(int classstatus)
    {
        this.classstatus = classstatus;
    }

    public String getStatusinfo()
    {
        return statusinfo;
    }

    public void setStatusinfo(String statusinfo)
    {
        this.statusinfo = statusinfo;
    }

    /**
     * sum is a plain stored int, not computed from any other field.
     */
    public int getSum()
    {
        return sum;
    }

    public void setSum(int sum)
    {
        this.sum = sum;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    public String getCourseimage()
    {
        return courseimage;
    }

    public void setCourseimage(String courseimage)
    {
        this.courseimage = courseimage;
    }

}
