/*
 * Shows one exam sub-question, passed in as a serialized argument, and saves every change to the
 * user's answer in the local answer store. newfragment packs the question into the arguments and
 * onCreate reads it back. onCreateView then inflates once and calls initview to bind the widgets
 * and ininData to build inputs by answerType: radio buttons for "1"/"3", check boxes for "2"/"5",
 * one edit text per blank for "4", and a single text box for "6". Each input handler loads the
 * stored answer for exam_id and questionId, replaces order_name and inserts it back. Bus events
 * show or hide the submit button.
 */
package org.cyvotra.lms.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.CourseIssueImgAdapter;
import org.cyvotra.lms.bean.ExanAnswerDB;
import org.cyvotra.lms.bean.MyTrainingExanAnsw;
import org.cyvotra.lms.dao.MyTrainingAnswerManager;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.eventbus.EventMsg;
import org.cyvotra.lms.ui.base.BaseFragment;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.ImageGalleryHelper;
import org.cyvotra.lms.util.ImageLoader2;
import org.cyvotra.lms.util.LogUtils;

/**
 * 考试试题子题
 */
public class MyExanSubFragment extends BaseFragment {
    /**
     * Cached view: onCreateView inflates and builds the answer widgets only while this is null, so
     * a returning fragment reuses the same tree and its listeners.
     */
    private View mView;

    private AppCompatTextView sub_name;
    private LinearLayout sub_box;

    /**
     * Deserialized in onCreate from the "sub" argument, and read by ininData and by every answer
     * listener.
     */
    private ExanAnswerDB.DATA.LIST.SUB sub;
    private RadioGroup subject_radioGroup;
    private LinearLayout blanks_layout;
    /**
     * Key is the blank's 0-based index as a string ("0", "1", ...), value is that blank's current
     * text.
     */
    private Map<String, String> blankstr = new HashMap<>();//填空题
    /**
     * Key and value are both the 1-based option tag of each checked box, e.g. "2" -> "2".
     */
    private Map<String, String> multiselect = new HashMap<>();//多选

    private AppCompatEditText simple_editText;
    /**
     * Taken from the hosting activity's intent and paired with sub.questionId as the lookup key
     * for the stored answer.
     */
    private String exam_id;
    private AppCompatButton next_answer;
    private AppCompatButton submit_answer;
    private RecyclerView imgrecyclerview;
    private CourseIssueImgAdapter examImgAdapter;//图片适配器

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Precondition: the arguments must hold "sub", which is the case when the fragment is
        // created through newfragment.
        sub = (ExanAnswerDB.DATA.LIST.SUB) getArguments().getSerializable("sub");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_mytraining_exan_answer, container, false);

            initview();
            ininData();
        }
        return mView;
    }

    /**
     * Puts the question in the argument Bundle, so the system can recreate the fragment with the
     * same question.
     */
    public final static MyExanSubFragment newfragment(ExanAnswerDB.DATA.LIST.SUB sub) {
        MyExanSubFragment pagefragment = new MyExanSubFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sub", sub);
        pagefragment.setArguments(bundle);
        return pagefragment;
    }

    public void initview() {
        exam_id = getActivity().getIntent().getStringExtra("exam_id");
        sub_name = (AppCompatTextView) mView.findViewById(R.id.sub_name);
        subject_radioGroup = (RadioGroup) mView.findViewById(R.id.subject_radioGroup);
        sub_box = (LinearLayout) mView.findViewById(R.id.sub_box);
        blanks_layout = (LinearLayout) mView.findViewById(R.id.blanks_layout);
        simple_editText = (AppCompatEditText) mView.findViewById(R.id.simple_editText);
        next_answer = (AppCompatButton) mView.findViewById(R.id.next_answer);
        imgrecyclerview = (RecyclerView) mView.findViewById(R.id.imgrecyclerview);
        // INVISIBLE rather than GONE, so the next button keeps its layout space but is never shown
        // here; radio answers move on through the RADIO_EXAN_NEXT event instead.
        next_answer.setVisibility(View.INVISIBLE);
        // Each answer type hides this button below, and only the EXAN_ANSWER_LAST_BTN event makes
        // it visible.
        submit_answer = (AppCompatButton) mView.findViewById(R.id.Submit_answer);
    }

    public void ininData() {
        // The title is shown from stripped text, while bindImageList receives the unstripped
        // questionName.
        sub_name.setText(Html.fromHtml(ImageLoader2.stripHtml(sub.questionName)));
        ImageGalleryHelper.bindImageList(mContext, imgrecyclerview, sub.questionName, examImgAdapter);
        List<MyTrainingExanAnsw> answers = sub.answers;
        // radiobutton
        if ("1".equals(sub.answerType) || "3".equals(sub.answerType)) {

            // Single-answer layout for types "1" and "3": only the radio group is shown.
            subject_radioGroup.setVisibility(View.VISIBLE);
            blanks_layout.setVisibility(View.GONE);
            sub_box.setVisibility(View.GONE);
            submit_answer.setVisibility(View.GONE);
            simple_editText.setVisibility(View.GONE);
            //给rg动态添加按钮
            for (int i = 0; i < sub.answers.size(); i++) {
                RadioButton rb = new RadioButton(mContext);
                //设置left Padding防止文字和单选框贴在一起
                rb.setPadding(10, 0, 0, 0);
                // Tag and id are both the 1-based position, so the stored answer for the third
                // option is "3" and the restore below finds that button with findViewById(3).
                rb.setTag(i + 1);
                rb.setId(i + 1);
                rb.setText(Html.fromHtml(sub.answers.get(i).order_name + "、 " + ImageLoader2.stripHtml(answers.get(i).answer_name)));
                // A click listener rather than a check-change listener, so the programmatic
                // check() during restore neither re-saves nor fires the auto-next event.
                rb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyTrainingExanAnsw answ = MyTrainingAnswerManager.getInstance(mContext).queryByExamAndUser(exam_id, sub.questionId);
                        // The Integer tag becomes the saved string, e.g. "3".
                        answ.order_name = String.valueOf(v.getTag());
                        MyTrainingAnswerManager.getInstance(mContext).insert(answ);
                        // 单选自动下一题
                        EventBusHelper.postEvent(ECode.RADIO_EXAN_NEXT, "单选跳转到下一题");
                    }
                });
                subject_radioGroup.addView(rb, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each option's image strip is added into the radio group right after its button.
                ImageGalleryHelper.addImageStrip(mContext, answers.get(i).answer_name, subject_radioGroup);
            }

            LogUtils.debug("单选保存的答案" + sub.userAnswerTxt);
            // Restores a saved answer such as "2" by parsing it back to the button id.
            if (!TextUtils.isEmpty(sub.userAnswerTxt)) {
                View radioButton = subject_radioGroup.findViewById(Integer.parseInt(sub.userAnswerTxt));
                subject_radioGroup.check(radioButton.getId());
            }

        }
        if ("2".equals(sub.answerType) || "5".equals(sub.answerType)) {
            // 多选
            subject_radioGroup.setVisibility(View.GONE);
            blanks_layout.setVisibility(View.GONE);
            sub_box.setVisibility(View.VISIBLE);
            submit_answer.setVisibility(View.GONE);
            simple_editText.setVisibility(View.GONE);
            for (int i = 0; i < sub.answers.size(); i++) {
                CheckBox checkBox = new CheckBox(mContext);
                //设置left Padding防止文字和选择框贴在一起
                checkBox.setPadding(10, 0, 0, 0);
                checkBox.setText(Html.fromHtml(sub.answers.get(i).order_name + "、 " + ImageLoader2.stripHtml(sub.answers.get(i).answer_name)));
                // A string tag, so it can serve as the multiselect key and be compared with the
                // parts of a split userAnswerTxt.
                checkBox.setTag("" + (i + 1));
                sub_box.addView(checkBox, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Attached before the restore below, so setChecked(true) fires this listener,
                // refilling multiselect and re-saving the answer.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {//多选按钮点击事件
                        Log.i("是否选择", isChecked + sub.questionName);
                        if (isChecked) {
                            multiselect.put((String) checkBox.getTag(), (String) checkBox.getTag());
                        } else {
                            multiselect.remove(checkBox.getTag()); //指定key删除
                        }
                        // Joins the checked tags with a comma after each one, e.g. boxes 1 and 3
                        // give "1,3," in the map's iteration order; no checked box gives "".
                        String multistr = "";// 多选空字符串
                        for (String key : multiselect.keySet()) {
                            multistr += multiselect.get(key) + ",";
                            Log.e("数据", "" + multiselect.get(key));
                        }
                        MyTrainingExanAnsw answ = MyTrainingAnswerManager.getInstance(mContext).queryByExamAndUser(exam_id, sub.questionId);
                        answ.order_name = multistr + "";
                        MyTrainingAnswerManager.getInstance(mContext).insert(answ);
                    }
                });
                ImageGalleryHelper.addImageStrip(mContext, answers.get(i).answer_name, sub_box);
                LogUtils.debug("多选保存的答案" + sub.userAnswerTxt + answers.get(i).answer_name);
                // A saved value such as "1,3," splits into ["1","3"], and this box is checked when
                // its tag is listed; "," alone counts as no answer.
                if (!TextUtils.isEmpty(sub.userAnswerTxt) && !sub.userAnswerTxt.equals(",")) {
                    // 多选恢复按钮点击
                    String strings[] = sub.userAnswerTxt.split(",");
                    for (String str : strings) {
                        if (str.equals(checkBox.getTag())) {
                            checkBox.setChecked(true);
                            break;
                        }
                    }
                }
            }
        }

        // 填空题
        if ("4".equals(sub.answerType)) {
            // Fill-in layout for type "4": one edit text is created per blank.
            subject_radioGroup.setVisibility(View.GONE);
            sub_box.setVisibility(View.GONE);
            blanks_layout.setVisibility(View.VISIBLE);
            submit_answer.setVisibility(View.GONE);
            simple_editText.setVisibility(View.GONE);

            // question_attr holds the number of blanks; a non-numeric value throws
            // NumberFormatException here.
            int q_attr = Integer.parseInt(sub.question_attr);
            String[] blanksStr = new String[q_attr];
            for (int i = 0; i < q_attr; i++) {
                AppCompatEditText editText = new AppCompatEditText(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(5, 5, 5, 5);
                // The Integer tag is the 0-based blank index, used as the map key and to match the
                // split parts during restore.
                editText.setTag(i);// 计数
                blanksStr[i] = "" + i;
                // Every blank is seeded with "" so the joined answer has one comma-terminated slot
                // per blank, even before it is typed in.
                blankstr.put(String.valueOf(editText.getTag()), "");// 填空题保存答案的值
                blanks_layout.addView(editText, layoutParams);
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        blankstr.put(String.valueOf(editText.getTag()), s.toString());
                        String str = "";
                        for (String key : blankstr.keySet()) { //填空
                            str += blankstr.get(key) + ",";

                            Log.i("重量", "key= " + key + " and value= " + blankstr.get(key));
                        }
                        MyTrainingExanAnsw answ = MyTrainingAnswerManager.getInstance(mContext).queryByExamAndUser(exam_id, sub.questionId);
                        // When all blanks are empty the joined string is only commas, e.g. ",,,"
                        // for three blanks, and "" is stored instead.
                        answ.order_name = TextUtils.isEmpty(str.replace(",", "")) ? "" : str;
                        MyTrainingAnswerManager.getInstance(mContext).insert(answ);
                    }
                });
                LogUtils.debug("填空题保存的答案" + sub.userAnswerTxt);
                // A saved "a,,b," splits into ["a","","b"] (trailing empties dropped), and part j
                // goes to blank j; setText fires the watcher, which re-saves.
                if (!TextUtils.isEmpty(sub.userAnswerTxt) && !sub.userAnswerTxt.equals(",")) {
                    String strings[] = sub.userAnswerTxt.split(",");
                    for (int j = 0; j < strings.length; j++) {
                        if (j == (int) editText.getTag()) {
                            editText.setText(strings[j] + "");
                        }
                    }
                }
            }
        }
        // Short-answer layout for type "6": the single simple_editText is shown, and blanks_layout
        // stays visible but gets no fields.
        if ("6".equals(sub.answerType)) {
            subject_radioGroup.setVisibility(View.GONE);
            sub_box.setVisibility(View.GONE);
            blanks_layout.setVisibility(View.VISIBLE);
            submit_answer.setVisibility(View.GONE);
            simple_editText.setVisibility(View.VISIBLE);
            simple_editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stores the whole text as the answer on every edit.
                    MyTrainingExanAnsw answ = MyTrainingAnswerManager.getInstance(mContext).queryByExamAndUser(exam_id, sub.questionId);
                    answ.order_name = s + "";
                    MyTrainingAnswerManager.getInstance(mContext).insert(answ);
                }
            });
            LogUtils.debug("简答题保存的答案" + sub.userAnswerTxt);
            // Restored after the watcher is attached, so setText also writes the answer back.
            if (!TextUtils.isEmpty(sub.userAnswerTxt)) {
                simple_editText.setText(sub.userAnswerTxt + "");
            }
        }
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onEventMainThread(EventMsg msg) {
        super.onEventMainThread(msg);
        switch (msg.getFlag()) {
            // Sent for the last question: the submit button is shown and, on click, posts
            // POST_EXAN_ANSW for the receiver to submit the answers.
            case ECode.EXAN_ANSWER_LAST_BTN:
                //开启提交按钮
                submit_answer.setVisibility(View.VISIBLE);
                // Set again on each such event, replacing the previous listener.
                submit_answer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBusHelper.postEvent(ECode.POST_EXAN_ANSW, "提交答案");
                    }
                });
                break;
            // On any other question the submit button is hidden again.
            case ECode.EXAN_ANSWER_NO_LAST_BTN:
                submit_answer.setVisibility(View.GONE);
                break;
            default:
                break;
        }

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
