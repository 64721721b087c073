/*
 * Models an exam score-summary response: code and message wrap statistics for one exam and a list
 * of attempt records, each keyed by a track_id.
 */
package org.cyvotra.lms.bean;

import java.util.List;

/**
 * desc  : 考试成绩单实体类
 */
public class ExamScoreInfoBean {

    public int code;
    public DataBean data;
    public String message;

    public class DataBean {

        public int max_score;
        public int min_score;
        public int avg_score;
        //参加考试的人数【试卷提交次数】的总数
        public int attempt_user_count;
        //考试ID
        public String exam_id;
        //考试的提交的结果
        public String final_score;
        public int result_order;

        public List<ExamTrackListBean> exam_track_list;

        public class ExamTrackListBean {

            public String duration;
            public String fb_status;
            /**
             * index and paper_score are ints, while duration and result are text.
             */
            public int index;
            public int paper_score;
            public String quiz_id;
            public String result;
            public String start_date;
            //考试记录的track_id
            public String track_id;
        }
    }
}
