/*
 * Shows one question from a wrong-answer exam record along with its options and correct answer.
 * newfragment stores the bean in the fragment arguments and onCreate reads it back. onCreateView
 * inflates the layout once, then initview finds the views and ininData fills them. ininData
 * renders the question text and its images, then acts on the bean's type string: for "1"/"3" and
 * "2"/"5" it adds one row per answer option with the correct ones highlighted, and for "4"/"6" it
 * shows only the correct-answer text. Any other type leaves just the question on screen.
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

import java.util.List;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.CourseIssueImgAdapter;
import org.cyvotra.lms.bean.WrongExamInfoBean;
import org.cyvotra.lms.util.ImageGalleryHelper;
import org.cyvotra.lms.util.ImageLoader2;
import org.cyvotra.lms.ui.base.BaseFragment;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MyWrongExamInfofragment#newfragment} factory method to
 * create an instance of this fragment.
 */
public class MyWrongExamInfofragment extends BaseFragment {
    private View mView;
    /**
     * Question shown by this fragment, holding the question HTML, type code, answer options and
     * correct-answer text; set once in onCreate.
     */
    private WrongExamInfoBean.DataBean subQListBean;
    private CourseIssueImgAdapter examImgAdapter;
    private LinearLayout content_layout;
    private TextView answersText;
    private RecyclerView imgrecyclerview;
    private AppCompatTextView sub_name;

    public MyWrongExamInfofragment() {

    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the bean back under the same "subQListBean" key that newfragment writes, so the
        // two key strings must stay identical.
        subQListBean= (WrongExamInfoBean.DataBean) getArguments().getSerializable("subQListBean");
    }
    /**
     * Puts the bean in the arguments Bundle rather than a field, so it is still there when the
     * system recreates the fragment; the bean therefore has to be Serializable.
     */
    public static final MyWrongExamInfofragment newfragment(WrongExamInfoBean.DataBean subQListBean){
        MyWrongExamInfofragment myWrongExamInfofragment =new MyWrongExamInfofragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable("subQListBean",subQListBean);
        myWrongExamInfofragment.setArguments(bundle);
        return myWrongExamInfofragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,
        Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_my_exan_score_info, container, false);
            // initview must run before ininData, which uses every view it looks up.
            initview();
            ininData();
        }
        return mView;
    }

    public void initview(){
        answersText= (TextView) mView.findViewById(R.id.answersText);
        content_layout= (LinearLayout) mView.findViewById(R.id.content_layout);
        sub_name= (AppCompatTextView) mView.findViewById(R.id.sub_name);
        imgrecyclerview= (RecyclerView) mView.findViewById(R.id.imgrecyclerview);

    }
    public void ininData(){
        // Question HTML is cleaned by stripHtml and rendered as styled text, while the images it
        // references are shown separately in imgrecyclerview.
        sub_name.setText(Html.fromHtml(ImageLoader2.stripHtml(subQListBean.question)));
        ImageGalleryHelper.bindImageList(mContext,imgrecyclerview,subQListBean.question,examImgAdapter);
        List<WrongExamInfoBean.DataBean.AnswersBean> answersBeens=subQListBean.answers;

        // Types "1" and "3": one radio_choice row per answer, each followed by the images from
        // that answer's HTML, then the correct-answer line in red.
        if ("1".equals(subQListBean.type) ||"3".equals(subQListBean.type)){

            for (int j = 0; j < subQListBean.answers.size(); j++) {
                View convertView = View.inflate(mContext, R.layout.radio_choice, null);
                TextView answer_name = (TextView) convertView.findViewById(R.id.answer_name);
                ImageView img_choice = (ImageView) convertView.findViewById(R.id.img_choice);
                answer_name.setText(Html.fromHtml(ImageLoader2.stripHtml(answersBeens.get(j).answer_name.trim())));
                content_layout.addView(convertView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only an isCorrect of exactly "1" highlights the row; the isEmpty check keeps a
                // null value away from equals, so "0", empty or null leave the row in default
                // style.
                if (!TextUtils.isEmpty(answersBeens.get(j).isCorrect) && answersBeens.get(j).isCorrect.equals("1")){
                    answer_name.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    img_choice.setBackgroundResource(R.drawable.correct_selection);
                }
                ImageGalleryHelper.addImageStrip(mContext,answersBeens.get(j).answer_name, content_layout);
            }
            answersText.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            answersText.setText("正确答案："+subQListBean.answer);

        }
        // Types "2" and "5" render the same way as above, except that each option's text gets a
        // 10-pixel left padding.
        if ("2".equals(subQListBean.type)||"5".equals(subQListBean.type)){
            for (int j = 0; j < subQListBean.answers.size(); j++) {
                View convertView = View.inflate(mContext, R.layout.radio_choice, null);
                TextView answer_name = (TextView) convertView.findViewById(R.id.answer_name);
                ImageView img_choice = (ImageView) convertView.findViewById(R.id.img_choice);
                answer_name.setPadding(10, 0, 0, 0);
                answer_name.setText(Html.fromHtml(ImageLoader2.stripHtml(subQListBean.answers.get(j).answer_name.trim())));
                content_layout.addView(convertView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (!TextUtils.isEmpty(answersBeens.get(j).isCorrect) && answersBeens.get(j).isCorrect.equals("1")){
                    answer_name.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    img_choice.setBackgroundResource(R.drawable.correct_selection);
                }
                ImageGalleryHelper.addImageStrip(mContext,answersBeens.get(j).answer_name, content_layout);
            }

            answersText.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            answersText.setText("正确答案："+subQListBean.answer);

        }
        // Types "4" and "6" list no options: the row inflated here is hidden, and only answersText
        // is filled, with a line break after the label so the answer starts on its own line.
        if ("4".equals(subQListBean.type)||"6".equals(subQListBean.type)){
            View convertView = View.inflate(mContext, R.layout.radio_choice, null);
            TextView answer_name = (TextView) convertView.findViewById(R.id.answer_name);
            ImageView img_choice = (ImageView) convertView.findViewById(R.id.img_choice);
            img_choice.setVisibility(View.GONE);
            answer_name.setVisibility(View.GONE);
            answersText.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            answersText.setText("正确答案：\n"+subQListBean.answer);

        }



    }

}
