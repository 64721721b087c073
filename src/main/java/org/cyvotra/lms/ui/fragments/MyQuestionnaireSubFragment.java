/*
 * Renders one questionnaire question from the serialized sub record and stores the user's answer
 * locally through QuestionnaireOptionManager whenever it changes. newfragment packs the question,
 * the last-question flag and the dynamic flag into the arguments, and onCreate unpacks them.
 * onCreateView builds the view once: initview finds the widgets and ininData fills them. ininData
 * picks the input by answerType: 1 and 2 use a radio group, 3 a column of check boxes, and 4 and 6
 * a text field. In dynamic questionnaires (is_dynamic 1) it drives branching by posting
 * RADIO_EXAN_NEXT with the next question id over EventBus, and it posts event 122 for a tail
 * question.
 */
package org.cyvotra.lms.ui.fragments;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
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
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvotra.lms.R;
import org.cyvotra.lms.dao.QuestionnaireOptionManager;
import org.cyvotra.lms.bean.QuestionnaireDetailsDB;
import org.cyvotra.lms.bean.QuestionnaireOptionBD;
import org.cyvotra.lms.eventbus.ECode;
import org.cyvotra.lms.util.EventBusHelper;
import org.cyvotra.lms.util.ToastUtils;
import org.cyvotra.lms.ui.base.BaseFragment;

public class MyQuestionnaireSubFragment extends BaseFragment {
    private AppCompatTextView sub_name;
    private RadioGroup subject_radioGroup;
    private LinearLayout sub_box;
    private AppCompatButton submit_answer;
    private AppCompatEditText sub_editText;
    private String exam_id;
    private String track_id;
    TextView img_stars;
    private AppCompatButton next_answer;
    /**
     * Checked option ids for answer type 3, with each answerId used as both key and value. It is
     * rebuilt into a comma list on every toggle.
     */
    Map<String, String> multiselect = new HashMap<>();
    /**
     * Set from the "Last" argument. When it is true, ininData ends by hiding both buttons through
     * showAnsw.
     */
    private boolean Last = false;
    /**
     * A value of 1 marks a dynamic questionnaire, where next_question_id decides the path. Any
     * other value keeps the next button hidden for types 3, 4 and 6.
     */
    private int is_dynamic = 0;
    private boolean firsttime = true;
    /**
     * The question being shown. It carries the text, answer type, options and the next_question_id
     * used for branching.
     */
    private QuestionnaireDetailsDB.DATA.LIST sub;
    /**
     * Cached root view. onCreateView inflates and fills it only while it is null, so a recreated
     * view returns the same widgets without adding options or listeners a second time.
     */
    private View mView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // This is the bundle set by newfragment; without it getArguments() gives nothing to read,
        // so the fragment has to be created through newfragment.
        sub = (QuestionnaireDetailsDB.DATA.LIST) bundle.getSerializable("sub");
        Last = bundle.getBoolean("Last");
        is_dynamic = bundle.getInt("is_dynamic");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_mytraining_exan_answer, container, false);
            // exam_id and track_id come from the host activity's intent, not from the fragment
            // arguments.
            this.exam_id = getActivity().getIntent().getStringExtra("exam_id");
            this.track_id = getActivity().getIntent().getStringExtra("track_id");
            initview();
            ininData();
        }
        return mView;
    }

    /**
     * 创建当前对象
     */
    public static final MyQuestionnaireSubFragment newfragment(int isdynamic, QuestionnaireDetailsDB.DATA.LIST sub, boolean last) {
        // Values passed as arguments are restored by the framework when it recreates the fragment,
        // which constructor fields would not be.
        MyQuestionnaireSubFragment subjectFragment = new MyQuestionnaireSubFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sub", sub);
        bundle.putBoolean("Last", last);
        bundle.putInt("is_dynamic", isdynamic);
        subjectFragment.setArguments(bundle);
        return subjectFragment;
    }

    public void initview() {
        img_stars = (TextView) mView.findViewById(R.id.img_stars);
        sub_name = (AppCompatTextView) mView.findViewById(R.id.sub_name);
        subject_radioGroup = (RadioGroup) mView.findViewById(R.id.subject_radioGroup);
        sub_box = (LinearLayout) mView.findViewById(R.id.sub_box);
        sub_editText = (AppCompatEditText) mView.findViewById(R.id.simple_editText);
        next_answer = (AppCompatButton) mView.findViewById(R.id.next_answer);
        submit_answer = (AppCompatButton) mView.findViewById(R.id.Submit_answer);
    }

    public void ininData() {
        // Both branches set the same title and differ only in whether the required-answer star is
        // shown; it appears only when is_required_answer is "1".
        if (!TextUtils.isEmpty(sub.is_required_answer) && sub.is_required_answer.equals("1")) {
            sub_name.setText(Html.fromHtml(sub.survey_question));
            // Html.fromHtml strips the markup, then the number is prefixed. For example,
            // questionIdx 3 and "<p>Color?</p>" give "3、Color?", and trim drops the line breaks
            // that the paragraph tag adds.
            sub_name.setText(sub.questionIdx + "、" + sub_name.getText().toString().trim());
            img_stars.setVisibility(View.VISIBLE);
        } else {
            sub_name.setText(Html.fromHtml(sub.survey_question));
            sub_name.setText(sub.questionIdx + "、" + sub_name.getText().toString().trim());
            img_stars.setVisibility(View.GONE);
        }

        final List<QuestionnaireOptionBD> answers = sub.answers;
        // For choice questions, picking an option is the answer itself, so the next and submit
        // buttons stay hidden.
        if ("1".equals(sub.answerType) || "2".equals(sub.answerType)) {
            subject_radioGroup.setVisibility(View.VISIBLE);
            sub_editText.setVisibility(View.GONE);
            sub_box.setVisibility(View.GONE);
            submit_answer.setVisibility(View.GONE);
            next_answer.setVisibility(View.GONE);
            if (is_dynamic == 1) {//动态试卷
                if (sub.next_question_id < 0) {//如果为尾节点，隐藏下一题按钮并通知
                    next_answer.setVisibility(View.GONE);
                    EventBusHelper.postEvent(122, "下一题按钮");
                }
            }

            // Buttons are added in the same order as sub.answers, which lets the listener map a
            // child index straight back to an answer.
            for (int i = 0; i < sub.answers.size(); i++) {
                RadioButton radioButton = new RadioButton(mContext);
                radioButton.setPadding(10, 0, 0, 0);
                radioButton.setText(sub.answers.get(i).answer_name);
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                subject_radioGroup.addView(radioButton, params);
            }
            subject_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checked) {
                    View radiobutton = group.findViewById(checked);
                    // Checked ids are generated at runtime, so the button's position among the
                    // group's children identifies the option. For example, the third button gives
                    // index 2 and answers.get(2).
                    int indexOfChild = group.indexOfChild(radiobutton);
                    QuestionnaireOptionBD queryById = new QuestionnaireOptionBD(sub.questionId, answers.get(indexOfChild).answerId, sub.answerType);
                    QuestionnaireOptionManager.getInstance(mContext).save(queryById);
                    // The chosen option's own next_question_id is posted, so each option can lead
                    // to a different next question.
                    EventBusHelper.postEvent(ECode.RADIO_EXAN_NEXT, answers.get(indexOfChild).next_question_id);
                }
            });
        }
        // Multi-choice questions show the check-box column; the stored answer is the joined list
        // of checked ids.
        if ("3".equals(sub.answerType)) {
            subject_radioGroup.setVisibility(View.GONE);
            sub_editText.setVisibility(View.GONE);
            sub_box.setVisibility(View.VISIBLE);
            submit_answer.setVisibility(View.GONE);
            if (is_dynamic == 1) {//动态试卷
                next_answer.setVisibility(View.VISIBLE);
                next_answer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuestionnaireOptionBD queryById = QuestionnaireOptionManager.getInstance(mContext).queryById(sub.questionId);
                        if (queryById == null || TextUtils.isEmpty(queryById.order_name)) {
                            ToastUtils.showToast(mContext, "当前问卷填空为空，请填写!");
                            return;
                        } else {
                            EventBusHelper.postEvent(ECode.RADIO_EXAN_NEXT, sub.next_question_id);
                        }
                    }
                });

                if (sub.next_question_id < 0) {//如果为尾节点，隐藏下一题按钮并通知
                    next_answer.setVisibility(View.GONE);
                    EventBusHelper.postEvent(122, "显答题按钮");
                }

                // A view keeps only its latest click listener, so this is the handler the next
                // button uses for check-box questions. It moves on only when a stored record
                // exists whose order_name is not empty.
                next_answer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuestionnaireOptionBD queryById = QuestionnaireOptionManager.getInstance(mContext).queryById(sub.questionId);
                        if (queryById == null || TextUtils.isEmpty(queryById.order_name)) {
                            ToastUtils.showToast(mContext, "当前问卷还没有答案，请选择!");
                            return;
                        } else {
                            EventBusHelper.postEvent(ECode.RADIO_EXAN_NEXT, sub.next_question_id);
                        }
                    }
                });
            } else {
                next_answer.setVisibility(View.GONE);
            }
            // Each check box carries its answerId as its tag, and the listener uses that tag as
            // its key in multiselect.
            for (int i = 0; i < sub.answers.size(); i++) {
                CheckBox checkBox = new CheckBox(mContext);
                checkBox.setPadding(10, 0, 0, 0);
                checkBox.setText(sub.answers.get(i).answer_name);
                checkBox.setTag(sub.answers.get(i).answerId);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                sub_box.addView(checkBox, params);
                final CheckBox finalCheckBox = checkBox;
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        Log.i("是否选择", "" + b);
                        if (b) {
                            // Map keys stop a repeated check of the same box from adding the id
                            // twice.
                            multiselect.put((String) finalCheckBox.getTag(), (String) finalCheckBox.getTag());
                        } else {
                            multiselect.remove(finalCheckBox.getTag());
                        }
                        // The string is rebuilt from scratch in HashMap iteration order, so ids
                        // come in no fixed sequence and end with a comma. For example, ids a and b
                        // give "a,b," or "b,a,", and unchecking every box gives an empty string.
                        String order = "";
                        for (String key : multiselect.keySet()) {
                            order += multiselect.get(key) + ",";
                            Log.e("数据", "" + multiselect.get(key));
                        }
                        // The answer is saved on every toggle, so the stored answer follows the
                        // boxes without a separate submit step.
                        QuestionnaireOptionBD questionnaireOptionBD = new QuestionnaireOptionBD(sub.questionId, order + "", sub.answerType);
                        QuestionnaireOptionManager.getInstance(mContext).save(questionnaireOptionBD);
                    }
                });
            }
        }
        // Free-text question: the edit field is shown, and in dynamic mode the next button needs a
        // stored answer before it moves on.
        if ("4".equals(sub.answerType)) {
            subject_radioGroup.setVisibility(View.GONE);
            sub_box.setVisibility(View.GONE);
            sub_editText.setVisibility(View.VISIBLE);
            submit_answer.setVisibility(View.GONE);
            if (is_dynamic == 1) {//动态试卷
                next_answer.setVisibility(View.VISIBLE);
                if (sub.next_question_id < 0) {//如果为尾节点，隐藏下一题按钮并通知
                    next_answer.setVisibility(View.GONE);
                    EventBusHelper.postEvent(122, "显答题按钮");
                }
                next_answer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuestionnaireOptionBD queryById = QuestionnaireOptionManager.getInstance(mContext).queryById(sub.questionId);
                        // This reads back what afterTextChanged stored. If there is no record or
                        // order_name is empty, the user gets a toast and stays on this question.
                        if (queryById == null || TextUtils.isEmpty(queryById.order_name)) {
                            ToastUtils.showToast(mContext, "当前问卷填空为空，请填写!");
                            return;
                        } else {
                            EventBusHelper.postEvent(ECode.RADIO_EXAN_NEXT, sub.next_question_id);
                        }
                    }
                });
            } else {
                next_answer.setVisibility(View.GONE);
            }
            sub_editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit saves the whole current text, so the stored value always matches
                    // the field; clearing the field saves an empty string.
                    QuestionnaireOptionBD dBquery = new QuestionnaireOptionBD(sub.questionId, s.toString(), sub.answerType);
                    QuestionnaireOptionManager.getInstance(mContext).save(dBquery);
                }
            });
        }
        // Type 6 is handled like type 4: the same text field, the same save-on-edit watcher and
        // the same next-button check.
        if ("6".equals(sub.answerType)) {
            subject_radioGroup.setVisibility(View.GONE);
            sub_box.setVisibility(View.GONE);
            sub_editText.setVisibility(View.VISIBLE);
            submit_answer.setVisibility(View.GONE);
            // The button is made visible first; the non-dynamic branch below hides it again.
            next_answer.setVisibility(View.VISIBLE);
            if (is_dynamic == 1) {//动态试卷
                next_answer.setVisibility(View.VISIBLE);
                if (sub.next_question_id < 0) {//如果为尾节点，隐藏下一题按钮并通知
                    next_answer.setVisibility(View.GONE);
                    EventBusHelper.postEvent(122, "显答题按钮");
                }
                next_answer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuestionnaireOptionBD queryById = QuestionnaireOptionManager.getInstance(mContext).queryById(sub.questionId);
                        if (queryById == null || TextUtils.isEmpty(queryById.order_name)) {
                            ToastUtils.showToast(mContext, "当前问卷填空为空，请填写!");
                            return;
                        } else {
                            EventBusHelper.postEvent(ECode.RADIO_EXAN_NEXT, sub.next_question_id);
                        }
                    }
                });
            } else {
                next_answer.setVisibility(View.GONE);
            }
            sub_editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    QuestionnaireOptionBD dBquery = new QuestionnaireOptionBD(sub.questionId, s.toString(), sub.answerType);
                    QuestionnaireOptionManager.getInstance(mContext).save(dBquery);
                }
            });
        }
        // This runs after the type branches, so for the last question it overrides any button
        // visibility they set.
        if (Last) {
            showAnsw();
        }
    }

    /**
     * 最后一题时隐藏提交和下一题按钮
     */
    public void showAnsw() {
        // Submit and next are hidden together, and nothing later in ininData shows them again.
        submit_answer.setVisibility(View.GONE);
        next_answer.setVisibility(View.GONE);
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
