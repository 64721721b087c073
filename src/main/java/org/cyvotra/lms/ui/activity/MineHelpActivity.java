/*
 * Shows a help screen as a list of question-and-answer rows whose answers expand or collapse on
 * tap. onCreate inflates the layout, sets the toolbar title, finds the list and then builds the
 * data, in that order, because initData needs help_list already found. Each row's expanded state
 * is kept in the static MineHelpAdapter.isShows map, keyed by row position, which this activity
 * fills and toggles.
 */
package org.cyvotra.lms.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.cyvotra.lms.R;
import org.cyvotra.lms.adapter.MineHelpAdapter;
import org.cyvotra.lms.ui.base.BaseActivity;
import org.cyvotra.lms.util.ToolbarUtils;

/**
 * @Description: 帮助  页面
 */
public class MineHelpActivity extends BaseActivity {
    private RecyclerView help_list;
    private MineHelpAdapter helpAdapter;


    String[] questions;
    String[] answers;
    /**
     * One map per help row, with the keys "title" and "description", in resource order, so index i
     * here matches key i in isShows.
     */
    private ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String, String>>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_help);
        setTitle();

        initView();
        initData();
    }

    private void setTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        ToolbarUtils.initToolbar(mContext, toolbar, getString(R.string.help_text));
    }

    private void initView() {
        help_list = (RecyclerView) findViewById(R.id.help_list);
    }

    private void initData() {
        questions = getResources().getStringArray(R.array.nanmu_help_questions);
        answers = getResources().getStringArray(R.array.nanmu_help_answers);

        // The loop runs over questions.length, so answers needs at least as many entries as
        // questions or answers[i] throws; any extra answers are ignored.
        for (int i = 0; i < questions.length; i++) {
            HashMap<String, String> map;
            map = new HashMap<String, String>();
            map.put("title", questions[i]);
            map.put("description", answers[i]);
            datas.add(map);
            // Every row starts collapsed, and filling every position here means the click handler
            // finds a value for each row it looks up.
            MineHelpAdapter.isShows.put(i, false);
        }
        helpAdapter = new MineHelpAdapter(mContext, datas);

        help_list.setLayoutManager(new LinearLayoutManager(mContext));
        help_list.setAdapter(helpAdapter);
        helpAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Flips the tapped row's flag: if row 2 holds false, one tap sets it true and a
                // second tap sets it back to false, then the whole list is redrawn from datas.
                if (MineHelpAdapter.isShows.get(position)) {

                    MineHelpAdapter.isShows.put(position, false);
                } else {

                    MineHelpAdapter.isShows.put(position, true);
                }
                helpAdapter.notifyDataSetChanged(datas);
            }
        });
    }

}
