package com.beltemex.bean;

/**
 * One calendar day and the number of classes on it; month and day are kept without zero padding.
 */
public class CalenderBean
{
    private String timestr;
    private String year;
    private String month;
    private String day;
    private int num;

    /**
     * timestr is kept beside year, month and day, so changing the date means setting both.
     */
    public String getTimestr()
    {
        return timestr;
    }

    public void setTimestr(String timestr)
    {
        this.timestr = timestr;
    }

    public String getYear()
    {
        return year;
    }

    public void setYear(String year)
    {
        this.year = year;
    }

    public String getMonth()
    {
        return month;
    }

    public void setMonth(String month)
    {
        this.month = month;
    }

    public String getDay()
    {
        return day;
    }

    public void setDay(String day)
    {
        this.day = day;
    }

    public int getNum()
    {
        return num;
    }

    /**
     * num defaults to 0 until set, so a day that is never given a count reads as having no
     * classes.
     */
    public void setNum(int num)
    {
        this.num = num;
    }
}
