/*
 * Lists the user's notifications in pages of 100, fetched by a skip offset held in startPage.
 * Resume and pull-to-refresh reset the offset to 0 and replace the list, while load-more advances
 * the offset by 100 and appends. After each page arrives, the top bar's right text offers "mark
 * all read" if that page holds an unread item (state 0). Tapping a row first marks that item read
 * on the server, then opens a detail screen chosen from the item's info or its entity type name.
 * Confirming the top-bar dialog marks every item read and reloads the first page. MsgAdapter draws
 * each row and dims read items.
 */
package com.sellerix.selrelor.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.ReadBean;
import com.sellerix.selrelor.model.UserNotifications;
import com.sellerix.selrelor.ui.view.EmptyView;
import com.sellerix.selrelor.ui.view.TimeUtils;
import com.sellerix.selrelor.ui.view.TopBar;
import com.sellerix.selrelor.ui.view.qmui.QMUIRoundButton;
import com.sellerix.selrelor.utils.GlideUtils;
import com.sellerix.selrelor.utils.PageHandler;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.StringUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseNoMvpActivity {

    RecyclerView rvMessage;
    SmartRefreshLayout refreshLayout;
    TextView tvClearAll;
    TextView tvClear;
    LinearLayout llDelete;
    TopBar topBar;
    private MsgAdapter msgAdapter;

    /**
     * Holds only the last page returned, not the full list; the adapter keeps the accumulated
     * rows.
     */
    private List<UserNotifications.ItemsBean> itemsBeans = new ArrayList<>();

    /**
     * Skip offset in items, moved in steps of 100 to match the page size; 0 means the next result
     * replaces the list.
     */
    private int startPage = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initParam() {
        StatusBarUtil.setLightMode(this);
        rvMessage.setLayoutManager(new LinearLayoutManager(this));
        msgAdapter = new MsgAdapter();
        // Attaching the adapter to the list gives the load-more listener and the empty view a
        // host.
        msgAdapter.bindToRecyclerView(rvMessage);
        msgAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The offset advances before the request, so the second page asks for a skip of
                // 100; onError steps it back if the request fails.
                startPage += 100;
                GetUserNotifications();
            }
        }, rvMessage);
        refreshLayout.setOnRefreshListener(refreshLayout1 -> {
            startPage = 0;
            GetUserNotifications();
        });
    }

    @Override
    public void initView() {
        // The tap always opens the confirm dialog; the right text only changes what is shown.
        topBar.setRightClick(view -> showTipDialog("全部已读？"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the read state is refreshed after returning from a detail
        // screen. It resets startPage, so after paging it replaces the list with the first page.
        startPage = 0;
        GetUserNotifications();
    }

    private void GetUserNotifications() {
        // 100 is the page size; the += 100 steps and the size < 100 end check below both depend on
        // it.
        execute(getApi().GetUserNotifications(100, startPage),
                new Callback<UserNotifications>(MessageActivity.this) {
                    @Override
                    protected void onSuccess(UserNotifications userNotifications) {
                        if (userNotifications != null) {
                            LogUtils.e(userNotifications);
                            itemsBeans = userNotifications.getItems();
                            // The label is cleared first and set again only if an item on this
                            // page is unread, so it reflects the latest page alone.
                            topBar.setTitleRightText("");
                            for (int i = 0; i < itemsBeans.size(); i++) {
                                if (itemsBeans.get(i).getState() == 0) {
                                    topBar.setTitleRightText("全部已读");
                                }
                            }
                            // An offset of 0 comes from resume, refresh or mark-all, and replaces
                            // the rows; any other offset appends a page.
                            if (startPage == 0) {
                                msgAdapter.setNewData(itemsBeans);
                            } else {
                                msgAdapter.addData(itemsBeans);
                            }
                            // A page shorter than 100 means no more data; passing true hides the
                            // end-of-list footer instead of showing it.
                            if (itemsBeans.size() < 100) {
                                msgAdapter.loadMoreEnd(true);
                            } else {
                                msgAdapter.loadMoreComplete();
                            }
                            // The listener is set again on each success; it reads the row from the
                            // adapter's data by position, so it works for rows from any page.
                            msgAdapter.setOnItemClickListener((adapter, view, position) ->
                                    SetNotificationAsRead(msgAdapter.getData().get(position)));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only a failed load-more is rolled back, so a retry asks for the same
                        // page; for example, 200 returns to 100. A failed first page leaves the
                        // offset at 0.
                        if (startPage > 0) {
                            startPage -= 100;
                            msgAdapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        refreshLayout.finishRefresh();
                        // Set after every request; the adapter shows it only while it has no rows.
                        msgAdapter.setEmptyView(new EmptyView(MessageActivity.this, "暂无消息", R.drawable.bg_nomsg));
                    }
                });
    }

    private void SetAllNotificationsAsRead() {
        execute(getApi().SetAllNotificationsAsRead(), new Callback<Object>(MessageActivity.this) {
            @Override
            protected void onSuccess(Object o) {
                // Reloads from the first page so every row shows its new read state.
                startPage = 0;
                GetUserNotifications();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * Sends a one-element id list for this item. Navigation happens only in onSuccess, so if
     * marking fails the user stays on the list.
     */
    private void SetNotificationAsRead(final UserNotifications.ItemsBean itemsBean) {
        ReadBean readBean = new ReadBean();
        List<String> strings = new ArrayList<>();
        strings.add(itemsBean.getId());
        readBean.setId(strings);
        execute(getApi().SetNotificationAsRead(readBean), new Callback<Object>(MessageActivity.this) {
            @Override
            protected void onSuccess(Object o) {
                // When the item has info, its own type and id pick the screen. Otherwise the
                // entity type name maps to a type: issue is 4, article is 1 and video is 2.
                // "feedback" opens MessageDetailActivity, and any other name opens nothing.
                if (itemsBean.getData().getInfo() != null) {
                    PageHandler.startDeatail(MessageActivity.this, itemsBean.getData().getInfo().getType(), itemsBean.getData().getInfo().getId());
                } else {
                    if (itemsBean.getEntityTypeName().equals("issue")) {
                        PageHandler.startDeatail(MessageActivity.this, 4, itemsBean.getEntityId());
                    } else if (itemsBean.getEntityTypeName().equals("article")) {
                        PageHandler.startDeatail(MessageActivity.this, 1, itemsBean.getEntityId());
                    } else if (itemsBean.getEntityTypeName().equals("video")) {
                        PageHandler.startDeatail(MessageActivity.this, 2, itemsBean.getEntityId());
                    }
                    else if(itemsBean.getEntityTypeName().equals("feedback")){
                        Intent intent=new Intent(MessageActivity.this,MessageDetailActivity.class);
                        intent.putExtra("title",itemsBean.getData().getReplyContent());
                        intent.putExtra("content",itemsBean.getData().getContent());
                        intent.putExtra("time",itemsBean.getData().getReplyDateTime());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    private void DeleteNotification() {
        JsonObject json = new JsonObject();
        json.addProperty("Id", 0);
        execute(getApi().DeleteNotification(createParams(json)), new Callback<Object>(MessageActivity.this) {
            @Override
            protected void onSuccess(Object o) {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


    /**
     * Centered confirm dialog: confirm marks all notifications read and then dismisses, while
     * cancel only dismisses.
     */
    private void showTipDialog(String msg) {
        final Dialog tipdialog = new Dialog(this, R.style.share_dialog);
        View view = View.inflate(this, R.layout.dialog_tip, null);
        tipdialog.setContentView(view);
        tipdialog.setCancelable(true);
        Window window = tipdialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Wrap-content on both sides sizes the dialog to its layout rather than filling the
        // screen.
        tipdialog.getWindow().setAttributes(lp);
        tipdialog.show();
        QMUIRoundButton cancelBtn = view.findViewById(R.id.btn_cancel);
        QMUIRoundButton confirmBtn = view.findViewById(R.id.btn_confirm);
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(msg);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAllNotificationsAsRead();
                tipdialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipdialog.dismiss();
            }
        });
    }

    /**
     * Rows are recycled, so each branch in convert sets both the shown and hidden state of the
     * views it touches, so no row keeps a previous row's state.
     */
    class MsgAdapter extends BaseQuickAdapter<UserNotifications.ItemsBean, BaseViewHolder> {

        public MsgAdapter() {
            super(R.layout.item_message);
        }

        @Override
        protected void convert(BaseViewHolder helper, UserNotifications.ItemsBean item) {
            // Three cases. If the item has its own content, that content is the reason text, and
            // the info's content and cover go in a second block. If it has no content but the info
            // has some, the info's content becomes the reason text and the second block is hidden.
            // If neither has content, only the second block is hidden.
            if (StringUtils.isNotEmpty(item.getData().getContent())) {
                helper.setText(R.id.tv_reason, item.getData().getContent());
                if (item.getData().getInfo()!=null&&item.getData().getInfo().getContent() != null &&
                        StringUtils.isNotEmpty(item.getData().getInfo().getContent())) {
                    // The setGone flag means visible: true shows the view, and false removes it
                    // from the layout.
                    helper.setGone(R.id.ll_content2, true);
                    helper.setText(R.id.tv_content, item.getData().getInfo().getContent());
                    if (StringUtils.isNotEmpty(item.getData().getInfo().getCoverImage())) {
                        GlideUtils.loadHead(mContext, item.getData().getInfo().getCoverImage(), (ImageView) helper.getView(R.id.iv_reason));
                        helper.setVisible(R.id.iv_reason, true);
                    } else {
                        // setVisible(false) makes the view invisible but keeps its space, unlike
                        // the setGone(false) in the next branch.
                        helper.setVisible(R.id.iv_reason, false);
                    }
                } else {
                    helper.setGone(R.id.ll_content2, false);
                }
            } else if (item.getData().getInfo() != null && StringUtils.isNotEmpty(item.getData().getInfo().getContent())) {
                helper.setText(R.id.tv_reason, item.getData().getInfo().getContent());
                if (StringUtils.isNotEmpty(item.getData().getInfo().getCoverImage())) {
                    GlideUtils.loadHead(mContext, item.getData().getInfo().getCoverImage(), (ImageView) helper.getView(R.id.iv_reason));
                    helper.setGone(R.id.iv_reason, true);
                } else {
                    helper.setGone(R.id.iv_reason, false);
                }
                helper.setGone(R.id.ll_content2, false);
            } else {
                helper.setGone(R.id.ll_content2, false);
            }
            helper.setText(R.id.tv_title, item.getData().getTitle());
            // Appending "000" multiplies the time by 1000 as text before formatting, so 12 becomes
            // "12000".
            helper.setText(R.id.tv_date, TimeUtils.getFotmatTime(item.getCreationTime() + "000"));
            // This must run after the lines above, because feedback rows overwrite the title, date
            // and reason with the reply fields.
            if (item.getEntityTypeName().equals("feedback")) {
                helper.setText(R.id.tv_title, "系统回复："+item.getData().getReplyContent());
                helper.setText(R.id.tv_date, TimeUtils.getFotmatTime(item.getData().getReplyDateTime() + "000"));
                helper.setText(R.id.tv_reason, "反馈内容："+item.getData().getContent());
            }
            QMUIRoundButton qmuiRoundButton=helper.getView(R.id.btn_noRend);
            // State 0 is unread: the row shows its badge button and darker text. Any other state
            // hides the badge and gives all four texts the same lighter color.
            if (item.getState() == 0) {
                qmuiRoundButton.setVisibility(View.VISIBLE);
                helper.setTextColor(R.id.tv_title, Color.parseColor("#d9000000"));
                helper.setTextColor(R.id.tv_reason, Color.parseColor("#d9000000"));
                helper.setTextColor(R.id.tv_content, Color.parseColor("#73000000"));
                helper.setTextColor(R.id.tv_date, Color.parseColor("#73000000"));
            } else {
                qmuiRoundButton.setVisibility(View.GONE);
                helper.setTextColor(R.id.tv_title, Color.parseColor("#40000000"));
                helper.setTextColor(R.id.tv_reason, Color.parseColor("#40000000"));
                helper.setTextColor(R.id.tv_content, Color.parseColor("#40000000"));
                helper.setTextColor(R.id.tv_date, Color.parseColor("#40000000"));
            }
        }
    }

}
