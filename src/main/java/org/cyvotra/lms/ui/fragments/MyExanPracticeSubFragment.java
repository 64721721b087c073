/*
 * Shows one practice-exam question and saves the user's choice to a local answer store keyed by
 * question id. The question arrives as a serialized DATA object in the arguments, so instances
 * should be built with newfragment. Types "1" and "3" become radio buttons, and a tap saves the
 * option index and posts an event to move on. Types "2" and "5" become checkboxes, and each change
 * saves a comma-separated list of checked indices. The correct answer and explanation are built up
 * front but hidden. Bus events toggle or reveal them, or show the submit button only on the page
 * whose position matches the event data.
 */
package org.cyvotra.lms.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.CourseIssueImgAdapter;
import org.cyvotra.lms.dao.PracticeAnswersManager;
import org.cyvotra.lms.bean.MyExanPracticeAnswersBean;
import org.cyvotra.lms.bean.MyPracticeAnswers;
import org.cyvotra.lms.util.ImageLoader2;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.ImageGalleryHelper;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.ui.base.BaseFragment;

public class MyExanPracticeSubFragment extends BaseFragment {

    /**
     * Cached root so a recreated view reuses the already built option buttons instead of adding
     * them again.
     */
    private View mView;
    private AppCompatTextView sub_name;
    private LinearLayout content_layout;
    private RecyclerView imgrecyclerview;
    private ScrollView scrollView;//总滚动
    private TextView answersText;
    private MyExanPracticeAnswersBean.DATA practiceData;
    private CourseIssueImgAdapter examImgAdapter;
    /**
     * This question's position, compared with event data so page-specific events affect only this
     * instance.
     */
    private int currentItem = 0;
    private Button submit_Answer;
    private RadioGroup subject_radioGroup;//单选
    /**
     * Checked option indices, with each index stored as both key and value; the saved string
     * follows HashMap iteration order, not click order.
     */
    Map<Integer, Integer> multiselect = new HashMap<Integer, Integer>();//多选
    private String kp_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, as newfragment does, or getArguments() is null here; kp_id comes
        // from the host activity's intent instead.
        practiceData = (MyExanPracticeAnswersBean.DATA) getArguments().getSerializable("practiceData");
        currentItem = getArguments().getInt("currentItem");//题目位置
        kp_id = getActivity().getIntent().getStringExtra("kp_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Options are added dynamically, so building them only once avoids duplicate buttons.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_my_exan_practice_answer, container, false);
            initview();
            ininData();
        }
        return mView;
    }

    /**
     * 创建指定位置题目的实例
     *
     * @param position
     * @param data
     * @return
     */
    public static final MyExanPracticeSubFragment newfragment(int position, MyExanPracticeAnswersBean.DATA data) {
        MyExanPracticeSubFragment fragment = new MyExanPracticeSubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("currentItem", position);
        // The DATA object travels as a Serializable, so it must remain serializable for the
        // fragment to be created this way.
        bundle.putSerializable("practiceData", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void initview() {
        answersText = (TextView) mView.findViewById(R.id.answersText);
        content_layout = (LinearLayout) mView.findViewById(R.id.content_layout);
        sub_name = (AppCompatTextView) mView.findViewById(R.id.sub_name);
        imgrecyclerview = (RecyclerView) mView.findViewById(R.id.imgrecyclerview);
        subject_radioGroup = (RadioGroup) mView.findViewById(R.id.subject_radioGroup);
        scrollView = (ScrollView) mView.findViewById(R.id.scrollView);
        submit_Answer = (Button) mView.findViewById(R.id.submit_Answer);
        // Hidden until a VIEW_PRACTICE_ANSWER_LAST event names this position.
        submit_Answer.setVisibility(View.GONE);
    }

    public void ininData() {
        // The raw question text goes to ImageGalleryHelper for the image list, while the title
        // shows it after ImageLoader2.stripHtml and HTML rendering.
        sub_name.setText(Html.fromHtml(ImageLoader2.stripHtml(practiceData.question)));
        ImageGalleryHelper.bindImageList(mContext, imgrecyclerview, practiceData.question, examImgAdapter);
        List<MyPracticeAnswers> answers = practiceData.answers;
        // Types "1" and "3" are answered with one choice inside the RadioGroup.
        if ("1".equals(practiceData.type) || "3".equals(practiceData.type)) {
            subject_radioGroup.setVisibility(View.VISIBLE);
            for (int i = 0; i < answers.size(); i++) {
                RadioButton catRbtn = new RadioButton(mContext);
                catRbtn.setPadding(10, 0, 0, 0);
                catRbtn.setText(Html.fromHtml(ImageLoader2.stripHtml(answers.get(i).answer_name)));
                // The tag is the option index, saved as the answer; tapping the third option
                // stores "2".
                catRbtn.setTag(i);
                subject_radioGroup.addView(catRbtn, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //监听是否有回答
                catRbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap reloads the stored record for this question id, overwrites its
                        // user answer, and saves it again, so only the latest tap counts.
                        MyPracticeAnswers answers = PracticeAnswersManager.getInstance(mContext).queryById(practiceData.id);
                        answers.useranswer = String.valueOf(v.getTag());
                        PracticeAnswersManager.getInstance(mContext).save(answers);
                        // Another component is expected to move the pager to the next question in
                        // response to this event.
                        EventBusHelper.postEvent(ECode.RADIO_EXAN_NEXT, "单选跳转到下一题");
                    }
                });
                // Any images in the option text are added into the group right after that option's
                // button.
                ImageGalleryHelper.addImageStrip(mContext, answers.get(i).answer_name, subject_radioGroup);
            }
            answersText.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            // The answer text is prepared now but stays hidden until a view-answer event.
            answersText.setVisibility(View.GONE);
            String text = "";
            // A missing description becomes "", so the explanation line is blank rather than
            // "null".
            text = TextUtils.isEmpty(practiceData.description) ? "" : practiceData.description;
            answersText.setText("正确答案：" + practiceData.answer + "\n\n题目解析：" + text);
        }
        // Types "2" and "5" allow several choices, so the RadioGroup is hidden and checkboxes go
        // into content_layout.
        if ("2".equals(practiceData.type) || "5".equals(practiceData.type)) {
            subject_radioGroup.setVisibility(View.GONE);
            for (int i = 0; i < answers.size(); i++) {
                CheckBox catRbtn = new CheckBox(mContext);
                catRbtn.setPadding(10, 0, 0, 0);
                // Unlike the radio options, checkbox text is only trimmed before HTML rendering,
                // with no stripHtml pass.
                catRbtn.setText(Html.fromHtml(answers.get(i).answer_name.trim()));
                catRbtn.setTag(i);
                content_layout.addView(catRbtn, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //监听是否有回答
                catRbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Checking adds the index, and unchecking removes it, so the map holds
                            // exactly the boxes currently checked.
                            multiselect.put((Integer) buttonView.getTag(), (Integer) buttonView.getTag());
                        } else {
                            multiselect.remove((Integer) buttonView.getTag());
                        }

                        // The string is rebuilt on every change: checking options 0 and 2 gives
                        // "0,2," with a trailing comma, and unchecking everything saves "".
                        String value = "";
                        Iterator iter = multiselect.keySet().iterator();
                        while (iter.hasNext()) {
                            int key = (int) iter.next();
                            value += String.valueOf(multiselect.get(key)) + ",";
                            Log.e("数据", "" + String.valueOf(multiselect.get(key)));
                        }

                        // As with single choice, the whole current selection overwrites the stored
                        // answer on each change.
                        MyPracticeAnswers answers = PracticeAnswersManager.getInstance(mContext).queryById(practiceData.id);
                        answers.useranswer = value;
                        PracticeAnswersManager.getInstance(mContext).save(answers);
                    }
                });
                ImageGalleryHelper.addImageStrip(mContext, answers.get(i).answer_name.trim(), content_layout);
            }
            answersText.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            answersText.setVisibility(View.GONE);
            String text = "";
            text = TextUtils.isEmpty(practiceData.description) ? "" : practiceData.description;
            answersText.setText("正确答案：" + practiceData.answer + "\n\n题目解析：" + text);
        }
    }

    @Override
    public void onEventMainThread(EventMsg msg) {
        super.onEventMainThread(msg);
        try {
            switch (msg.getFlag()) {
                case ECode.VIEW_PRACTICE_ANSWER: //点击查看答案
                    //currentItem == (int)msg.getData() 避免全局刷新
                    if (currentItem == (int) msg.getData()) {
                        // Only the page whose position equals the event data toggles, so an event
                        // carrying 3 flips the answer only on the question created at position 3.
                        if (answersText.getVisibility() == View.VISIBLE) {
                            answersText.setVisibility(View.GONE);
                        } else if (answersText.getVisibility() == View.GONE) {
                            answersText.setVisibility(View.VISIBLE);
                        }
                        // Scrolls down so the answer text just revealed at the bottom comes into
                        // view.
                        setfullScroll();
                    }
                    break;
                case ECode.VIEW_PRACTICE_ANSWER_ALL:
                    // Reveals the answer on every instance regardless of position, and never hides
                    // it.
                    answersText.setVisibility(View.VISIBLE);
                    setfullScroll();
                    break;
                case ECode.VIEW_PRACTICE_ANSWER_LAST://当前题目显示提交按钮
                    try {
                        // Every instance receives this event, so only the matching page shows the
                        // button and all the others hide theirs.
                        if ((int) msg.getData() == currentItem) {
                            submit_Answer.setVisibility(View.VISIBLE);
                            submit_Answer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The host is expected to collect the saved answers when it
                                    // receives this event.
                                    EventBusHelper.postEvent(ECode.POST_EXAN_ANSW, "提交答案");
                                }
                            });
                        } else {
                            submit_Answer.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the event data is not an Integer, the cast fails and the button is
                        // hidden.
                        submit_Answer.setVisibility(View.GONE);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setfullScroll() {
        // Posting defers the scroll until after the layout pass that includes the newly visible
        // text, so the full height is reached.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
