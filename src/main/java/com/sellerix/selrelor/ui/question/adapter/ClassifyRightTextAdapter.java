/*
 * Renders each category group as a title with two pickers over the same children list: a
 * TagFlowLayout of tags and a three-column ClassifyGridTextAdapter grid. Both pickers write into
 * the shared mSelectChildrenBeans list, which is capped at five entries across all rows. When
 * isCertification is false, a pick or an unpick stores the child's id and a firstType-group-child
 * name in the host activity's intent, sets RESULT_OK and finishes the activity, so setFirstType
 * should be called before the user picks.
 */
package com.sellerix.selrelor.ui.question.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.model.question.QuestionCategoryInfo;
import com.sellerix.selrelor.utils.ToastUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ClassifyRightTextAdapter extends BaseQuickAdapter<QuestionCategoryInfo.ChildrenBeanX, BaseViewHolder> {

    /**
     * When true, picks accumulate and the screen stays open; when false, every pick or unpick
     * becomes a single result that closes the activity.
     */
    public boolean isCertification;
    /**
     * Holds the first segment of the returned name. If it is never set, string concatenation
     * writes the text null, e.g. null-Group-Child.
     */
    private String firstType;
    /**
     * Holds picks from both pickers in all rows. It survives row rebinds, is used to restore tag
     * selection, and its size blocks new picks at five.
     */
    public ArrayList<QuestionCategoryInfo.ChildrenBeanX.ChildrenBean> mSelectChildrenBeans = new ArrayList<>();
    /**
     * Holds only picks made through the tag layout; the grid never adds to it or removes from it.
     */
    public ArrayList<QuestionCategoryInfo.ChildrenBeanX.ChildrenBean> mNewsChildrenBeans = new ArrayList<>();

    public ClassifyRightTextAdapter(List data) {
        super(R.layout.item_classify_right, data);
    }

    public void setFirstType(String firstType) {
        this.firstType=firstType;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestionCategoryInfo.ChildrenBeanX item) {
        helper.setText(R.id.item_main_right_title, item.getCategoryName());

        LayoutInflater mInflater = LayoutInflater.from(mContext);

        TagFlowLayout id_flowlayout = helper.getView(R.id.id_flowlayout);
        // Each bind builds a new tag adapter whose callbacks close over this row's item, so
        // position always indexes item.getChildren().
        TagAdapter tagAdapter = new TagAdapter<QuestionCategoryInfo.ChildrenBeanX.ChildrenBean>(item.getChildren()) {
            @Override
            public View getView(FlowLayout parent, int position, QuestionCategoryInfo.ChildrenBeanX.ChildrenBean s) {

                TextView tv = (TextView) mInflater.inflate(R.layout.tv, id_flowlayout, false);
                tv.setText(s.getCategoryName());

                return tv;
            }

            @Override
            public void onSelected(int position, View view) {
                super.onSelected(position, view);

                // The tag is recoloured before the cap check. At five entries the method returns
                // before recording the bean in either list or finishing the activity.
                TextView textview = (TextView) view;
                textview.setBackgroundResource(R.drawable.shape_main_15);
                textview.setTextColor(mContext.getResources().getColor(R.color.white));
                if (!mSelectChildrenBeans.contains(item.getChildren().get(position))){
                    if(mSelectChildrenBeans.size()==5){
                        ToastUtils.toast("最多只能选择5个专业领域");
                        return;
                    }
                    mSelectChildrenBeans.add(item.getChildren().get(position));
                }
                if (!mNewsChildrenBeans.contains(item.getChildren().get(position))){

                    mNewsChildrenBeans.add(item.getChildren().get(position));
                }
                if (!isCertification){
                    // Joins the three levels with hyphens, e.g. firstType Tech, group Web and
                    // child Java give Tech-Web-Java.
                    String typeJoin = firstType+"-" + item.getCategoryName()+"-" +item.getChildren().get(position).getCategoryName();
                    int qaCategoryId = item.getChildren().get(position).getId();
                    // This cast needs the adapter's context to be an Activity; any other context
                    // throws ClassCastException.
                    Activity activity = (Activity) mContext;
                    activity.getIntent().putExtra("qaCategoryId", qaCategoryId);
                    activity.getIntent().putExtra("qaCategoryName", typeJoin);
                    // The activity's own launch intent carries the extras back to the caller.
                    activity.setResult(Activity.RESULT_OK, activity.getIntent());
                    activity.finish();}
            }

            @Override
            public void unSelected(int position, View view) {
                super.unSelected(position, view);
                // Clearing the bean's select flag here means the grid cell for the same child also
                // draws unselected the next time it is redrawn.
                item.getChildren().get(position).setSelect(false);
                TextView textview = (TextView) view;
                textview.setBackgroundResource(R.drawable.shape_stroke_gray_15);
                textview.setTextColor(mContext.getResources().getColor(R.color.color_45black));

                mSelectChildrenBeans.remove(item.getChildren().get(position));
                mNewsChildrenBeans.remove(item.getChildren().get(position));
                if (!isCertification){
                    String typeJoin =firstType+"-" + item.getCategoryName()+"-" +item.getChildren().get(position).getCategoryName();
                    int qaCategoryId = item.getChildren().get(position).getId();
                    Activity activity = (Activity) mContext;
                    activity.getIntent().putExtra("qaCategoryId", qaCategoryId);
                    activity.getIntent().putExtra("qaCategoryName", typeJoin);
                    activity.setResult(Activity.RESULT_OK, activity.getIntent());
                    activity.finish();}
            }
        };
        id_flowlayout.setAdapter(tagAdapter);

        // Rebuilds the tag selection from the shared list so a rebound row shows earlier picks,
        // e.g. children [a, b, c] with b already picked give {1}.
        Set<Integer> selectPos = new HashSet<Integer>();
        for (int i = 0; i < item.getChildren().size(); i++) {
            if (mSelectChildrenBeans.contains(item.getChildren().get(i))) {

                selectPos.add(i);

            }
        }
        tagAdapter.setSelectedList(selectPos);




        RecyclerView recyclerView = helper.getView(R.id.rv_grid);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The grid shares item.getChildren() with the tags, so the select flags it toggles live on
        // the same beans.
        ClassifyGridTextAdapter classifyGridTextAdapter = new ClassifyGridTextAdapter(item.getChildren());
        recyclerView.setAdapter(classifyGridTextAdapter);

        classifyGridTextAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Toggles the tapped child: a selected one is cleared and removed, and an unselected
            // one is added only while fewer than five are picked.
            if (classifyGridTextAdapter.getData().get(position).isSelect()) {
                classifyGridTextAdapter.getData().get(position).setSelect(false);
                mSelectChildrenBeans.remove(classifyGridTextAdapter.getData().get(position));


            } else {
                // At the cap the handler returns before notifying or finishing, so nothing
                // changes.
                if(mSelectChildrenBeans.size()==5){
                    ToastUtils.toast("最多只能选择5个专业领域");
                    return;
                }

                classifyGridTextAdapter.getData().get(position).setSelect(true);
                mSelectChildrenBeans.add(classifyGridTextAdapter.getData().get(position));

            }


            classifyGridTextAdapter.notifyDataSetChanged();

            // As with the tags, outside certification the tapped child is returned whether it was
            // just picked or unpicked.
            if (!isCertification){
                String typeJoin =firstType+"-"+item.getCategoryName()+"-" + classifyGridTextAdapter.getData().get(position).getCategoryName();
                int qaCategoryId = classifyGridTextAdapter.getData().get(position).getId();

                Activity activity = (Activity) mContext;
                activity.getIntent().putExtra("qaCategoryId", qaCategoryId);
                activity.getIntent().putExtra("qaCategoryName", typeJoin);
                activity.setResult(Activity.RESULT_OK, activity.getIntent());
                activity.finish();}



        });
    }


}
