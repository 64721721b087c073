/*
 * Shows one graded exam question with its answers. The question bean arrives serialized in the
 * fragment arguments, and onCreate unpacks it. The view is inflated once, and the question text
 * and images are filled in. Answer rows are then built according to answerType. Choice types (1
 * and 3 single, 2 and 5 multiple) colour each option and list the chosen and correct order names.
 * Fill-in types (4 and 6) show the user's text beside the standard answer. The three type checks
 * are separate ifs on disjoint values, so at most one branch runs; any other type leaves
 * answersText as the layout sets it.
 */
package org.cyvotra.lms.ui.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.CourseIssueImgAdapter;
import org.cyvotra.lms.bean.ExamScoreDetailBean;
import org.cyvotra.lms.util.ImageGalleryHelper;
import org.cyvotra.lms.util.ImageLoader2;
import org.cyvotra.lms.ui.base.BaseFragment;

public class ExamScoreDetailFragment extends BaseFragment{
    /**
     * Cached root view. onCreateView reuses it, so initview and ininData run only for the first
     * inflate.
     */
    private View mView;
    /**
     * 当前选择：
     */
    private TextView answersText;
    /**
     * 这是题目
     */
    private AppCompatTextView sub_name;
    private LinearLayout content_layout;
    private ExamScoreDetailBean.DataBean.DataListBean.SubQListBean subQListBean;
    private RecyclerView imgrecyclerview;
    private CourseIssueImgAdapter examImgAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments bundle set by newfragment. Without it, getArguments() returns
        // null and this line throws.
        subQListBean = (ExamScoreDetailBean.DataBean.DataListBean.SubQListBean) getArguments().getSerializable("subQListBean");

    }

    /**
     * Stores the bean under the same "subQListBean" key that onCreate reads back, so this is the
     * way to create the fragment.
     */
    public static final ExamScoreDetailFragment newfragment(ExamScoreDetailBean.DataBean.DataListBean.SubQListBean subQListBean){
        ExamScoreDetailFragment examScoreDetailFragment = new ExamScoreDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("subQListBean",subQListBean);
        examScoreDetailFragment.setArguments(bundle);
        return examScoreDetailFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rows are built only on the first pass because ininData appends to content_layout;
        // building them again would duplicate every option.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_my_exan_score_info, container, false);
            initview();
            ininData();
        }
        return mView;
    }

    public void initview() {
        answersText = (TextView) mView.findViewById(R.id.answersText);
        content_layout = (LinearLayout) mView.findViewById(R.id.content_layout);
        sub_name = (AppCompatTextView) mView.findViewById(R.id.sub_name);
        imgrecyclerview = (RecyclerView) mView.findViewById(R.id.imgrecyclerview);

    }

    public void ininData() {
        // The stripped question text is rendered as HTML, while the raw questionName goes to the
        // helper below, which pulls images from it.
        sub_name.setText(Html.fromHtml(ImageLoader2.stripHtml(subQListBean.questionName)));
        ImageGalleryHelper.bindImageList(mContext, imgrecyclerview, subQListBean.questionName, examImgAdapter);
        List<ExamScoreDetailBean.DataBean.DataListBean.SubQListBean.AnswersBean> answers = subQListBean.answers;
        String isCorrect="";
        String userChoice="";
        // Single choice: each flagged option overwrites isCorrect or userChoice, so the last
        // flagged option in list order wins. Example: correct B, chosen C gives "当前选择：C" and
        // "正确答案：B".
        if ("1".equals(subQListBean.answerType) || "3".equals(subQListBean.answerType)) {
            //如果是单选类题目
            for (int i = 0; i < subQListBean.answers.size(); i++) {
                View radioChoice = View.inflate(mContext, R.layout.radio_choice, null);
                TextView answer_name = (TextView) radioChoice.findViewById(R.id.answer_name);
                ImageView img_choice = (ImageView) radioChoice.findViewById(R.id.img_choice);
                // The order name is prefixed to the stripped answer text, so the row reads like
                // "A" followed by the option body.
                answer_name.setText(Html.fromHtml(answers.get(i).order_name + ImageLoader2.stripHtml(answers.get(i).answer_name).toString().trim()));
                content_layout.addView(radioChoice, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //订词正确答案
                if (!TextUtils.isEmpty(answers.get(i).isCorrect) && answers.get(i).isCorrect.equals("1")) {
                    isCorrect = answers.get(i).order_name;
                }
                //订词我的答案
                if (!TextUtils.isEmpty(answers.get(i).userChoice) && answers.get(i).userChoice.equals("1")) {
                    userChoice = answers.get(i).order_name;
                }

                // Three-way marking. An option that is both correct and chosen gets colorPrimary
                // and correct_selection. One that is chosen but not correct gets red and
                // error_selection. Every other option, including a correct one the user skipped,
                // stays neutral, so the right answer then shows only in answersText.
                if (!TextUtils.isEmpty(answers.get(i).isCorrect) && !TextUtils.isEmpty(answers.get(i).userChoice) && answers.get(i).isCorrect.equals("1") && answers.get(i).userChoice.equals("1")) {
                    answer_name.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimary));
                    img_choice.setBackgroundResource(R.drawable.correct_selection);
                } else if (!TextUtils.isEmpty(answers.get(i).userChoice) && answers.get(i).userChoice.equals("1") && !"1".equals(answers.get(i).isCorrect)) {
                    answer_name.setTextColor(ContextCompat.getColor(mContext,R.color.red));
                    img_choice.setBackgroundResource(R.drawable.error_selection);
                } else {
                    answer_name.setTextColor(ContextCompat.getColor(mContext,R.color.colorTitle));
                    img_choice.setBackgroundResource(R.drawable.radio_button);
                }
                String answer_name1 = subQListBean.answers.get(i).answer_name;
                // The image strip is added after the row, so an option's images appear directly
                // beneath it.
                ImageGalleryHelper.addImageStrip(mContext, answer_name1, content_layout);
            }
            // An empty userChoice means no option had userChoice "1".
            if (TextUtils.isEmpty(userChoice)) {
                userChoice="未选择";
            }
            answersText.setText("当前选择："+userChoice+"\n\n"+"正确答案："+isCorrect);
        }

        // Multiple choice: order names are appended in list order. Example: correct A and C,
        // chosen A and B gives "当前选择：AB" and "正确答案：AC". Row A is marked correct, B wrong and C
        // neutral.
        if ("2".equals(subQListBean.answerType) ||"5".equals(subQListBean.answerType)) {
            //如果是多选题
            Map<TextView,ImageView> choiceViews=new HashMap<>();
            for (int i = 0; i < subQListBean.answers.size(); i++) {
                View radioChoice = View.inflate(mContext, R.layout.radio_choice, null);
                TextView answer_name = (TextView) radioChoice.findViewById(R.id.answer_name);
                ImageView img_choice = (ImageView) radioChoice.findViewById(R.id.img_choice);
                // Left padding is in pixels, not dp.
                answer_name.setPadding(10, 0, 0, 0);
                answer_name.setText(Html.fromHtml(answers.get(i).order_name +ImageLoader2.stripHtml(subQListBean.answers.get(i).answer_name).toString().trim()));
                content_layout.addView(radioChoice, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //订词正确答案
                if (!TextUtils.isEmpty(answers.get(i).isCorrect) && answers.get(i).isCorrect.equals("1")) {
                    isCorrect += answers.get(i).order_name;
                }
                //订词我的答案
                if (!TextUtils.isEmpty(answers.get(i).userChoice) && answers.get(i).userChoice.equals("1")) {
                    userChoice += answers.get(i).order_name;
                }
                if (!TextUtils.isEmpty(answers.get(i).isCorrect) && !TextUtils.isEmpty(answers.get(i).userChoice) && answers.get(i).isCorrect.equals("1") && answers.get(i).userChoice.equals("1")) {
                    answer_name.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimary));
                    img_choice.setBackgroundResource(R.drawable.correct_selection);
                } else if (!TextUtils.isEmpty(answers.get(i).userChoice) &&answers.get(i).userChoice.equals("1") &&!"1".equals(answers.get(i).isCorrect)  ) {
                    answer_name.setTextColor(ContextCompat.getColor(mContext,R.color.red));
                    img_choice.setBackgroundResource(R.drawable.error_selection);
                } else {
                    answer_name.setTextColor(ContextCompat.getColor(mContext,R.color.colorTitle));
                    img_choice.setBackgroundResource(R.drawable.radio_button);
                }
                choiceViews.put(answer_name,img_choice);
                // Unlike the single-choice branch, this reads the raw answer_name straight from
                // subQListBean instead of from the local list; both refer to the same list.
                ImageGalleryHelper.addImageStrip(mContext, subQListBean.answers.get(i).answer_name, content_layout);
            }
            try {
                // When nothing was chosen, every row is repainted with the neutral colour and
                // radio_button icon. Exceptions here are only printed, so the summary text is
                // still set.
                if (TextUtils.isEmpty(userChoice)) {
                    for (Map.Entry<TextView, ImageView> entry : choiceViews.entrySet()) {
                        TextView tv = entry.getKey();
                        ImageView iv = entry.getValue();
                        tv.setTextColor(ContextCompat.getColor(mContext,R.color.colorTitle));
                        iv.setBackgroundResource(R.drawable.radio_button);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(userChoice)) {
                userChoice="未选择";
            }
            answersText.setText("当前选择："+userChoice+"\n\n"+"正确答案："+isCorrect);
        }
        //如果是填写类题目
        if ("4".equals(subQListBean.answerType) ||"6".equals(subQListBean.answerType) ) {
            // This inflated row is hidden and is not added to content_layout, so fill-in questions
            // show no option rows.
            View radioChoice = View.inflate(mContext, R.layout.radio_choice, null);
            TextView answer_name = (TextView) radioChoice.findViewById(R.id.answer_name);
            ImageView img_choice = (ImageView) radioChoice.findViewById(R.id.img_choice);
            img_choice.setVisibility(View.GONE);
            answer_name.setVisibility(View.GONE);
            // Plain string concatenation: a null userAnswer or stdAnswer prints as "null", and no
            // "未选择" substitution is made here.
            answersText.setText("当前填写："+subQListBean.userAnswer+"\n\n"+"正确答案："+subQListBean.stdAnswer);
        }
    }

}
