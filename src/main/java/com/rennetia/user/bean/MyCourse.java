package com.rennetia.user.bean;

import com.rennetia.teacher.bean.Teacher;

/**
 * A booked class: its course (start and end in epoch seconds) and its teacher.
 */
public class MyCourse {
    /**
     * Typed as Teacher, though it holds the course with its start and end.
     */
    private Teacher course;
    private Teacher teacher;

    public Teacher getCourse() {
        return course;
    }

    public Teacher getTeacher() {
        return teacher;
    }
}
