package com.baidu.nani.corelib.data;

import com.baidu.nani.corelib.entity.result.IData;

import java.util.List;

/**
 * The task center of the person page: what the user earned in all, its picture, and the tasks with
 * what each gives.
 */
public class TaskCenterData implements IData {
    public TotalData total;
    public String picture_url;
    public List<TaskListData> task_list;

    public static class TotalData implements IData {
        public String title;
        public String amount;
        public String desc;
    }

    public static class TaskListData implements IData {
        public String title;
        public String amount;
    }
}
