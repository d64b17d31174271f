/*
 * Runs a search screen with two panels. One panel shows search history and hot words, and it
 * appears only when the screen opens with searchType 0. The other shows results under ten tabs,
 * each tied to its own adapter and backend search call. A query starts from the keyboard search
 * key, a tap on a history entry or hot word, a tab tap, or straight away when the screen opens
 * with searchType 2 and a searchKey. doSearch resets paging, rebuilds the RecyclerView's layout
 * and adapter for the selected tab and calls that tab's search method; the adapter's load-more
 * listener then moves mSkipCount on by 20 and reruns the same method through doSearchLoadMore.
 * History is saved through SPUtil as a JSON string list under the key "search".
 */
package com.sellerix.selrelor.ui.search;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.sellerix.selrelor.R;
import com.sellerix.selrelor.base.BaseNoMvpActivity;
import com.sellerix.selrelor.http.Callback;
import com.sellerix.selrelor.model.ThemeBean;
import com.sellerix.selrelor.model.TopicBean;
import com.sellerix.selrelor.model.course.CourseListInfo;
import com.sellerix.selrelor.model.event.UpdateLikeEvent;
import com.sellerix.selrelor.model.live.LiveListAllInfo;
import com.sellerix.selrelor.model.news.NewsAllInfo;
import com.sellerix.selrelor.model.news.NewsInfo;
import com.sellerix.selrelor.model.news.RecommendUserInfo;
import com.sellerix.selrelor.model.question.QuestionAnswerAllInfo;
import com.sellerix.selrelor.model.question.QuestionAnswerInfo;
import com.sellerix.selrelor.model.search.HotKeyInfo;
import com.sellerix.selrelor.ui.activity.TopicActivity;
import com.sellerix.selrelor.ui.course.CourseDetailActivity;
import com.sellerix.selrelor.ui.course.adapter.CourseListAdapter;
import com.sellerix.selrelor.ui.live.PlayBackActivity;
import com.sellerix.selrelor.ui.news.NewsDetailActivity;
import com.sellerix.selrelor.ui.news.NewsSubjectListActivity;
import com.sellerix.selrelor.ui.news.VideoDetailActivity;
import com.sellerix.selrelor.ui.news.adapter.NewsListAdapter;
import com.sellerix.selrelor.ui.question.QuestionDetailActivity;
import com.sellerix.selrelor.ui.question.adapter.QuestionAnswerAdapter;
import com.sellerix.selrelor.ui.search.adapter.SearchDynAdapter;
import com.sellerix.selrelor.ui.search.adapter.SearchHistoryAdapter;
import com.sellerix.selrelor.ui.search.adapter.SearchLiveAdapter;
import com.sellerix.selrelor.ui.search.adapter.SearchSVideoAdapter;
import com.sellerix.selrelor.ui.search.adapter.SearchThematicAdapter;
import com.sellerix.selrelor.ui.search.adapter.SearchTopicAdapter;
import com.sellerix.selrelor.ui.search.adapter.SearchUserAdapter;
import com.sellerix.selrelor.ui.search.adapter.SearchVideoAdapter;
import com.sellerix.selrelor.ui.svideo.SVideoDetailActivity;
import com.sellerix.selrelor.ui.view.NewSimplePagerTitleView;
import com.sellerix.selrelor.ui.view.SpaceItemDecoration;
import com.sellerix.selrelor.utils.JsonUtil;
import com.sellerix.selrelor.utils.SPUtil;
import com.sellerix.selrelor.utils.SoftInputUtil;
import com.sellerix.selrelor.utils.StatusBarUtil;
import com.sellerix.selrelor.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseNoMvpActivity {

    /**
     * mLlSearch is the history and hot-word panel and mLlSearchResult the tabs-and-results panel,
     * and each query path hides the first and shows the second; inside the results, doSearch and
     * the search callbacks toggle mLlLoading, mRvData and mLlEmpty between loading, list and empty
     * states.
     */
    LinearLayout mLlHead;
    EditText mEtContent;
    LinearLayout mLlSearch;
    RecyclerView mRvHot;
    RecyclerView mRvSearchList;
    RelativeLayout mRlHot;
    LinearLayout mLlSearchResult;
    RecyclerView mRvData;
    LinearLayout mLlLoading;
    LinearLayout mLlEmpty;
    /**
     * Moves the tab indicator's selection when doSearch calls handlePageSelected; it is linked to
     * mTbLayout in initSearchResult.
     */
    private FragmentContainerHelper mFragmentContainerHelper = new FragmentContainerHelper();
    private SearchHistoryAdapter mSearchHistoryAdapter;
    /**
     * Adapter for the tab built most recently; doSearch replaces it on every search, and the
     * search callbacks, item clicks, load-more listener and onUpdateLike all read this field
     * rather than holding their own reference.
     */
    private BaseQuickAdapter mBaseQuickAdapter;
    /**
     * Hot words reuse the history adapter type, shown in a two-column grid and filled by
     * getHotwords.
     */
    private SearchHistoryAdapter mHotAdapter;
    /**
     * Offset of the page being requested: 0 for a fresh search, raised by 20 on each load-more and
     * lowered by 20 again when a later page fails.
     */
    private int mSkipCount;
    /**
     * Index of the selected results tab, 0 to 9, in the same order as the title array in
     * initSearchResult and the branches of doSearch and doSearchLoadMore.
     */
    private int selectType;
    /**
     * Spacing decoration for the course grid, created once and reused; doSearch removes it before
     * building any tab so it is never added twice or left on another tab's list.
     */
    private SpaceItemDecoration mCourseDecoration;
    /**
     * Search history with the most recent entry first; doSearch keeps an entry from appearing
     * twice by moving it to the front, and writes the whole list back to preferences after each
     * change.
     */
    private List<String> searchHistorys = new ArrayList<>();
    /**
     * Entry mode from the intent: 0 shows history and hot words first; any other value opens the
     * results panel with that tab index selected, and 2 also searches at once with searchKey.
     */
    private int searchType;
    private String searchKey;
    /**
     * Set by doSearch and cleared by onBackPressed in mode 0; it decides whether Back returns to
     * the history panel or closes the screen.
     */
    private boolean isSearching;
    MagicIndicator mTbLayout;
    RelativeLayout mRlHistory;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initParam() {
        // A missing extra gives 0, the history and hot-word mode.
        searchType = getIntent().getIntExtra("searchType", 0);
        // Only mode 2 reads a preset key; other modes start with an empty field.
        if (searchType == 2)
            searchKey = getIntent().getStringExtra("searchKey");
    }

    /**
     * Reads searchType and searchKey, so initParam must already have run; in every mode it ends by
     * building the tabs and the keyboard search handler.
     */
    @Override
    protected void initView() {
        // Top padding equal to the status bar height keeps the header's content below the status
        // bar.
        mLlHead.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        StatusBarUtil.setLightMode(this);
        mEtContent.setFocusable(true);
        mEtContent.setFocusableInTouchMode(true);
        // Focus goes to the field at once so the user can type without tapping it first.
        mEtContent.requestFocus();
        // The history and hot-word adapters exist only in mode 0; in other modes they stay null,
        // and onBackPressed touches mSearchHistoryAdapter only when searchType is 0.
        if (searchType == 0) {
            mSearchHistoryAdapter = new SearchHistoryAdapter();
            mRvSearchList.setLayoutManager(new GridLayoutManager(this, 2));
            // Saved history is a JSON array of strings; the default covers a first launch, and a
            // cleared history is stored the same way.
            String history = (String) SPUtil.get(this, "search", "");
            mSearchHistoryAdapter.bindToRecyclerView(mRvSearchList);
            // A tapped history entry is copied into the field with the cursor at its end and
            // searched with isHot false, so doSearch moves that entry to the front of the history.
            mSearchHistoryAdapter.setOnItemClickListener((adapter, view, i) -> {
                mLlSearch.setVisibility(View.GONE);
                mLlSearchResult.setVisibility(View.VISIBLE);
                mEtContent.setText(mSearchHistoryAdapter.getData().get(i));
                mEtContent.setSelection(mSearchHistoryAdapter.getData().get(i).length());
                doSearch(false);
            });

            mHotAdapter = new SearchHistoryAdapter();
            mRvHot.setLayoutManager(new GridLayoutManager(this, 2));
            mHotAdapter.bindToRecyclerView(mRvHot);
            // Hot-word taps search with isHot true, so the hot word is not added to the history.
            mHotAdapter.setOnItemClickListener((adapter, view, i) -> {
                mLlSearch.setVisibility(View.GONE);
                mLlSearchResult.setVisibility(View.VISIBLE);
                mEtContent.setText(mHotAdapter.getData().get(i));
                mEtContent.setSelection(mHotAdapter.getData().get(i).length());
                doSearch(true);
            });
            // Runs asynchronously; the response fills mHotAdapter whenever it arrives, independent
            // of the history branch below.
            getHotwords();
            // An empty saved value hides the whole history section; otherwise searchHistorys
            // itself becomes the adapter's data, and onBackPressed later hands the same list back
            // to it.
            if (!TextUtils.isEmpty(history)) {
                List<String> list = JsonUtil.toList(history, String.class);
                searchHistorys.addAll(list);
                mSearchHistoryAdapter.setNewData(searchHistorys);
            } else mRlHistory.setVisibility(View.GONE);
        } else {
            // Non-zero modes skip the history panel and open directly on the results.
            mLlSearch.setVisibility(View.GONE);
            mLlSearchResult.setVisibility(View.VISIBLE);
            if (searchType == 2)
                mEtContent.setText(searchKey);
        }
        // Runs in every mode: it selects the tab equal to searchType and, for mode 2, starts the
        // first search.
        initSearchResult();
        mEtContent.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's search key.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mLlSearch.setVisibility(View.GONE);
                mLlSearchResult.setVisibility(View.VISIBLE);
                doSearch(false);
            }
            return true;
        });
    }

    private void initSearchResult() {
        // A default linear layout; doSearch sets each tab's layout again on every search.
        mRvData.setLayoutManager(new LinearLayoutManager(this));
        // A title's position in this array is the selectType value it sets, so reordering titles
        // changes which search and adapter each tab gets in doSearch and doSearchLoadMore.
        final String[] mString = new String[]{"资讯", "视频", "小视频", "问答", "用户", "动态","话题","专题","直播","课程"};
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mString.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                NewSimplePagerTitleView titleView = new NewSimplePagerTitleView(context);
                titleView.setText(mString[index]);
                // A tab tap stores the new index and reruns the current text as a fresh search;
                // with an empty field doSearch returns early, so the indicator and results stay as
                // they were.
                titleView.setOnClickListener(view -> {
                    selectType = index;
                    doSearch(false);
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator drawable is returned; selection is shown by the title views alone.
                return null;
            }
        });
        // With adjust mode off, titles keep their own widths instead of sharing the bar's width
        // evenly.
        navigator.setAdjustMode(false);
        mTbLayout.setNavigator(navigator);
        // Links the helper to the indicator so later handlePageSelected calls move its selection.
        mFragmentContainerHelper.attachMagicIndicator(mTbLayout);
        // The starting tab equals the entry mode; for example, searchType 2 opens on index 2, the
        // short-video tab.
        selectType = searchType;
        mTbLayout.onPageSelected(selectType);
        // Only mode 2 has text in the field at this point, so only it searches during setup.
        if (searchType == 2) {
            doSearch(false);
        }

    }

    /**
     * Loads the hot-word list shown in mode 0.
     */
    private void getHotwords() {
        String content = mEtContent.getText().toString();
        JsonObject object = new JsonObject();
        object.addProperty("filter", content);
        object.addProperty("skipCount", mSkipCount);
        object.addProperty("maxResultCount", 20);
        execute(getApi().getHotwords(), new Callback<HotKeyInfo>() {
            @Override
            protected void onSuccess(HotKeyInfo keyInfo) {
                // A null response leaves the hot-word grid as it was; otherwise the response items
                // replace its data.
                if (keyInfo != null) {
                    mHotAdapter.setNewData(keyInfo.getItems());
                }
            }
        });
    }

    /**
     * Starts a fresh search for the selected tab. isHot is true only for hot-word taps, which
     * keeps those words out of the history.
     */
    private void doSearch(boolean isHot) {
        // The inherited disposable is cleared first, even when the query then turns out to be
        // empty.
        if (disposable != null) disposable.clear();
        String searchData = mEtContent.getText().toString().trim();
        // Blank or whitespace-only text stops here, leaving the panels as the caller set them.
        if (StringUtils.isEmpty(searchData)) return;
        SoftInputUtil.hideSoftInput(this, mEtContent);
        // Only non-hot searches in mode 0 change the history. For example, history [b, a] and a
        // search for "a" gives [a, b]; a search for "c" after that gives [c, a, b].
        if (!isHot && searchType == 0) {
            if (searchHistorys.contains(searchData)) {
                searchHistorys.remove(searchData);
                searchHistorys.add(0, searchData);
            } else {
                searchHistorys.add(0, searchData);
            }
            // The whole list is serialized and saved again on each such search.
            SPUtil.put(this, "search", JsonUtil.toString(searchHistorys));
        }
        isSearching = true;
        // Every doSearch starts from the first page, so a tab switch or new query drops any pages
        // loaded before.
        mSkipCount = 0;
        // Moves the indicator to selectType; this matters when the search came from the keyboard
        // or a list tap rather than a tab tap.
        mFragmentContainerHelper.handlePageSelected(selectType);
        // Loading shows alone until the tab's first callback hides it.
        mLlLoading.setVisibility(View.VISIBLE);
        mRvData.setVisibility(View.GONE);
        mLlEmpty.setVisibility(View.GONE);
        // Tabs 2, 8 and 9 switch to a two-column grid and tab 9 adds spacing, so the layout and
        // decoration are reset here first; otherwise a later list tab would keep the grid or the
        // spacing.
        mRvData.setLayoutManager(new LinearLayoutManager(this));
        if (mCourseDecoration != null) mRvData.removeItemDecoration(mCourseDecoration);
        if (selectType == 0) {
            // Each search builds a new adapter with an empty list, so the old tab's items can't
            // mix with the new results.
            mBaseQuickAdapter = new NewsListAdapter(new ArrayList<>(), true);
            mBaseQuickAdapter.setOnItemClickListener((adapter, view, i) -> {
                // The clicked item's id opens the article detail screen; the lookup reads
                // mBaseQuickAdapter, which by then holds this adapter until the next search
                // replaces both.
                NewsInfo newsInfos = (NewsInfo) mBaseQuickAdapter.getData().get(i);
                Intent intent = new Intent(this, NewsDetailActivity.class);
                intent.putExtra("commonId", newsInfos.getId());
                startActivity(intent);
            });
            ((NewsListAdapter) mBaseQuickAdapter).isSearch = true;
            mBaseQuickAdapter.bindToRecyclerView(mRvData);
            // Called before any data arrives; for short pages, the search callback's loadMoreEnd
            // is what actually stops paging.
            mBaseQuickAdapter.disableLoadMoreIfNotFullPage();
            searchNews();
        } else if (selectType == 1) {
            mBaseQuickAdapter = new SearchVideoAdapter();
            mBaseQuickAdapter.setOnItemClickListener((adapter, view, i) -> {
                NewsInfo newsInfos = (NewsInfo) mBaseQuickAdapter.getData().get(i);
                Intent intent = new Intent(this, VideoDetailActivity.class);
                intent.putExtra("commonId", newsInfos.getId());
                startActivity(intent);
            });
            mBaseQuickAdapter.bindToRecyclerView(mRvData);
            mBaseQuickAdapter.disableLoadMoreIfNotFullPage();
            searchVideo();
        } else if (selectType == 2) {
            // Short-video results are laid out in two columns.
            mRvData.setLayoutManager(new GridLayoutManager(this, 2));
            mBaseQuickAdapter = new SearchSVideoAdapter();
            mBaseQuickAdapter.bindToRecyclerView(mRvData);
            mBaseQuickAdapter.disableLoadMoreIfNotFullPage();
            mBaseQuickAdapter.setOnItemClickListener((adapter, view, i) -> {
                Intent intent = new Intent(this, SVideoDetailActivity.class);
                // The detail screen gets the whole loaded list, the tapped position, the current
                // page offset, type 2 and the trimmed query; the list is passed as Serializable,
                // so the adapter's list and items must be serializable.
                intent.putExtra("mNewsInfos", (Serializable) mBaseQuickAdapter.getData());
                intent.putExtra("curPos", i);
                intent.putExtra("mSkipCount", mSkipCount);
                intent.putExtra("type", 2);
                intent.putExtra("content", searchData);
                startActivity(intent);
            });
            searchSVideo();
        } else if (selectType == 3) {
            mBaseQuickAdapter = new QuestionAnswerAdapter();
            ((QuestionAnswerAdapter) mBaseQuickAdapter).isSearch = true;
            mBaseQuickAdapter.bindToRecyclerView(mRvData);
            mBaseQuickAdapter.disableLoadMoreIfNotFullPage();
            mBaseQuickAdapter.setOnItemClickListener((adapter, view, i) -> {
                QuestionAnswerInfo newsInfos = (QuestionAnswerInfo) mBaseQuickAdapter.getData().get(i);
                Intent intent = new Intent(this, QuestionDetailActivity.class);
                intent.putExtra("commonId", newsInfos.getId());
                startActivity(intent);
            });
            searchQuestion();
        } else if (selectType == 4) {
            // The user and moment tabs (4 and 5) register no item click listener here.
            mBaseQuickAdapter = new SearchUserAdapter();
            mBaseQuickAdapter.bindToRecyclerView(mRvData);
            mBaseQuickAdapter.disableLoadMoreIfNotFullPage();
            searchUser();
        } else if (selectType == 5) {
            mBaseQuickAdapter = new SearchDynAdapter(this);
            mBaseQuickAdapter.bindToRecyclerView(mRvData);
            mBaseQuickAdapter.disableLoadMoreIfNotFullPage();
            searchDynamic();
        } else if (selectType == 6) {
            mBaseQuickAdapter = new SearchThematicAdapter(this);
            mBaseQuickAdapter.setOnItemClickListener((a, v, pos) -> {
                Intent intent = new Intent(mContext, TopicActivity.class);
                // The topic id is turned into a string by concatenation before it is passed as the
                // extra.
                intent.putExtra("topicId", "" + ((ThemeBean.ItemsBean) mBaseQuickAdapter.getData().get(pos)).getId());
                mContext.startActivity(intent);
            });
            mBaseQuickAdapter.bindToRecyclerView(mRvData);
            mBaseQuickAdapter.disableLoadMoreIfNotFullPage();
            searchTheme();
        }else if (selectType == 7) {
            mBaseQuickAdapter = new SearchTopicAdapter(this);
            mBaseQuickAdapter.setOnItemClickListener((a, v, pos) -> {
                TopicBean.ItemsBean itemsBean=(TopicBean.ItemsBean) mBaseQuickAdapter.getData().get(pos);
                Intent intent = new Intent(this, NewsSubjectListActivity.class);
                intent.putExtra("topicId", itemsBean.getId());
                intent.putExtra("title", itemsBean.getName());
                startActivity(intent);
            });
            mBaseQuickAdapter.bindToRecyclerView(mRvData);
            mBaseQuickAdapter.disableLoadMoreIfNotFullPage();
            SearchTopic();
        }else if (selectType == 8) {
            // Live results also use two columns, with no spacing decoration.
            mRvData.setLayoutManager(new GridLayoutManager(this, 2));
            mBaseQuickAdapter = new SearchLiveAdapter();
            mBaseQuickAdapter.setOnItemClickListener((a, v, pos) -> {
                LiveListAllInfo.ItemsBean itemsBean=(LiveListAllInfo.ItemsBean) mBaseQuickAdapter.getData().get(pos);
                Intent intent=new Intent(this, PlayBackActivity.class);
                intent.putExtra("liveId",itemsBean.getId());
                startActivity(intent);
            });
            mBaseQuickAdapter.bindToRecyclerView(mRvData);
            mBaseQuickAdapter.disableLoadMoreIfNotFullPage();
            SearchLive();
        }else if(selectType == 9){
            mRvData.setLayoutManager(new GridLayoutManager(this, 2));
            // The decoration is built once, using the px10 dimension in pixels, and reused on
            // later course searches; the removal near the top of doSearch keeps it from stacking.
            if (mCourseDecoration == null)
                mCourseDecoration = new SpaceItemDecoration((int) mContext.getResources().getDimension(R.dimen.px10));
            mRvData.addItemDecoration(mCourseDecoration);
            mBaseQuickAdapter=new CourseListAdapter();
            mBaseQuickAdapter.setOnItemClickListener((a,v,pos)->{
                CourseListInfo.ItemsBean itemsBean= (CourseListInfo.ItemsBean) mBaseQuickAdapter.getData().get(pos);
                Intent intent=new Intent(this, CourseDetailActivity.class);
                intent.putExtra("commonId",itemsBean.getId());
                startActivity(intent);
            });
            mBaseQuickAdapter.bindToRecyclerView(mRvData);
            mBaseQuickAdapter.disableLoadMoreIfNotFullPage();
            searchCourse();
        }
        // Load-more raises the offset before the request, so the callback's nonzero branch
        // appends. For example, after a first page of 20 the next request uses skipCount 20 and
        // the one after that uses 40.
        mBaseQuickAdapter.setOnLoadMoreListener(() -> {
            mSkipCount += 20;
            doSearchLoadMore();
        });
    }

    //课程
    private void searchCourse(){
        String content = mEtContent.getText().toString();
        JsonObject object = new JsonObject();
        object.addProperty("filter", content);
        object.addProperty("skipCount", mSkipCount);
        object.addProperty("maxResultCount", 20);
        execute(getApi().searchCourses(createParams(object)), new Callback<CourseListInfo>() {
            @Override
            protected void onSuccess(CourseListInfo courseListInfo) {
                // Any response, even a null one, ends the loading state and shows the list.
                mLlLoading.setVisibility(View.GONE);
                mRvData.setVisibility(View.VISIBLE);
                if (courseListInfo != null) {
                    // mSkipCount 0 marks the first page of a fresh search, whose items replace the
                    // adapter's data.
                    if (mSkipCount == 0) {
                        mBaseQuickAdapter.setNewData(courseListInfo.getItems());
                        // An empty first page swaps the list for the empty view.
                        if (courseListInfo.getItems().size() == 0) {
                            mRvData.setVisibility(View.GONE);
                            mLlEmpty.setVisibility(View.VISIBLE);
                        }
                        // A page shorter than 20 ends paging; for example, 7 items calls
                        // loadMoreEnd, while exactly 20 leaves load-more active for a request at
                        // skipCount 20.
                        if (courseListInfo.getItems().size() < 20) {
                            mBaseQuickAdapter.loadMoreEnd();
                        }
                    } else {
                        // Later pages are appended; a full page calls loadMoreComplete so the next
                        // scroll can ask for the following 20, while a short one ends paging.
                        mBaseQuickAdapter.addData(courseListInfo.getItems());
                        if (courseListInfo.getItems().size() < 20) {
                            mBaseQuickAdapter.loadMoreEnd();
                        } else mBaseQuickAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Runs the callback's own error handling first, then resets loading and paging
                // through onSearchError.
                super.onError(e);
                onSearchError();
            }
        });
    }

    /**
     * EventBus delivers this on the main thread, so it can update adapter items and redraw
     * directly; it keeps the like, praise, follow and share values of short-video results in step
     * with the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateLike(UpdateLikeEvent event) {
        // The outer test passes when the event has type 8 or the short-video tab is selected; the
        // instanceof check then returns unless the current adapter really holds short-video items
        // and has at least one.
        if (event.newsType == 8 || selectType == 2) {
            if (!(mBaseQuickAdapter instanceof SearchSVideoAdapter) || mBaseQuickAdapter.getData().size() == 0)
                return;
            int size = mBaseQuickAdapter.getData().size();
            SearchSVideoAdapter adapter = (SearchSVideoAdapter) mBaseQuickAdapter;
            // The loop does not stop at the first match; every item with the event's id is
            // updated.
            for (int i = 0; i < size; i++) {
                if (adapter.getData().get(i).getId() == event.commonId) {
                    adapter.getData().get(i).setLiked(event.isLike);
                    adapter.getData().get(i).setPraiseCount(event.amount);
                    adapter.getData().get(i).getAuthorInfo().setFollowing(event.isFcou);
                    adapter.getData().get(i).setSharesCount(event.shareCount);
                }
            }
            // The whole list is redrawn once, after all matching items have been changed.
            adapter.notifyDataSetChanged();
        }

    }


    /**
     * Reruns the selected tab's search with the offset already raised by load-more; it maps the
     * same indexes to the same methods as doSearch, so a new tab has to be added to both.
     */
    private void doSearchLoadMore() {
        if (selectType == 0) {
            searchNews();
        } else if (selectType == 1) {
            searchVideo();
        } else if (selectType == 2) {
            searchSVideo();
        } else if (selectType == 3) {
            searchQuestion();
        } else if (selectType == 4) {
            searchUser();
        } else if (selectType == 5) {
            searchDynamic();
        } else if (selectType == 6) {
            searchTheme();
        }else if (selectType == 7) {
            SearchTopic();
        }else if (selectType == 8) {
            SearchLive();
        }else if (selectType == 9) {
            searchCourse();
        }
    }

    /**
     * Moment search; the response's items go to the adapter doSearch built for tab 5, with the
     * same page-replace, append and end rules as searchCourse.
     */
    private void searchDynamic() {
        String content = mEtContent.getText().toString();
        JsonObject object = new JsonObject();
        object.addProperty("filter", content);
        object.addProperty("skipCount", mSkipCount);
        object.addProperty("maxResultCount", 20);
        execute(getApi().searchMoment(createParams(object)), new Callback<NewsAllInfo>() {
            @Override
            protected void onSuccess(NewsAllInfo dynamicListInfo) {
                mLlLoading.setVisibility(View.GONE);
                mRvData.setVisibility(View.VISIBLE);
                if (dynamicListInfo != null) {
                    if (mSkipCount == 0) {
                        mBaseQuickAdapter.setNewData(dynamicListInfo.getItems());
                        if (dynamicListInfo.getItems().size() == 0) {
                            mRvData.setVisibility(View.GONE);
                            mLlEmpty.setVisibility(View.VISIBLE);
                        }
                        if (dynamicListInfo.getItems().size() < 20) {
                            mBaseQuickAdapter.loadMoreEnd();
                        }
                    } else {
                        mBaseQuickAdapter.addData(dynamicListInfo.getItems());
                        if (dynamicListInfo.getItems().size() < 20) {
                            mBaseQuickAdapter.loadMoreEnd();
                        } else mBaseQuickAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onSearchError();
            }
        });
    }

    /**
     * User search for tab 4, with the same paging and empty-view handling as the other search
     * methods.
     */
    private void searchUser() {
        String content = mEtContent.getText().toString();
        JsonObject object = new JsonObject();
        object.addProperty("filter", content);
        object.addProperty("skipCount", mSkipCount);
        object.addProperty("maxResultCount", 20);
        execute(getApi().searchUser(createParams(object)), new Callback<RecommendUserInfo>() {
            @Override
            protected void onSuccess(RecommendUserInfo recommendUserInfo) {
                mLlLoading.setVisibility(View.GONE);
                mRvData.setVisibility(View.VISIBLE);
                if (recommendUserInfo != null) {
                    if (mSkipCount == 0) {
                        mBaseQuickAdapter.setNewData(recommendUserInfo.getItems());
                        if (recommendUserInfo.getItems().size() == 0) {
                            mRvData.setVisibility(View.GONE);
                            mLlEmpty.setVisibility(View.VISIBLE);
                        }
                        if (recommendUserInfo.getItems().size() < 20) {
                            mBaseQuickAdapter.loadMoreEnd();
                        }
                    } else {
                        mBaseQuickAdapter.addData(recommendUserInfo.getItems());
                        if (recommendUserInfo.getItems().size() < 20) {
                            mBaseQuickAdapter.loadMoreEnd();
                        } else mBaseQuickAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onSearchError();
            }
        });
    }

    /**
     * Video search for tab 1; its items feed SearchVideoAdapter, whose click handler reads them as
     * NewsInfo.
     */
    private void searchVideo() {
        String content = mEtContent.getText().toString();
        JsonObject object = new JsonObject();
        object.addProperty("filter", content);
        object.addProperty("skipCount", mSkipCount);
        object.addProperty("maxResultCount", 20);
        execute(getApi().searchVideo(createParams(object)), new Callback<NewsAllInfo>() {
            @Override
            protected void onSuccess(NewsAllInfo newsAllInfo) {
                mLlLoading.setVisibility(View.GONE);
                mRvData.setVisibility(View.VISIBLE);
                if (newsAllInfo != null) {
                    if (mSkipCount == 0) {
                        mBaseQuickAdapter.setNewData(newsAllInfo.getItems());
                        if (newsAllInfo.getItems().size() == 0) {
                            mRvData.setVisibility(View.GONE);
                            mLlEmpty.setVisibility(View.VISIBLE);
                        }
                        if (newsAllInfo.getItems().size() < 20) {
                            mBaseQuickAdapter.loadMoreEnd();
                        }
                    } else {
                        mBaseQuickAdapter.addData(newsAllInfo.getItems());
                        if (newsAllInfo.getItems().size() < 20) {
                            mBaseQuickAdapter.loadMoreEnd();
                        } else mBaseQuickAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onSearchError();
            }
        });
    }

    /**
     * Short-video search for tab 2; the items loaded here are the list that onUpdateLike updates
     * and that item clicks pass to the detail screen.
     */
    private void searchSVideo() {
        String content = mEtContent.getText().toString();
        JsonObject object = new JsonObject();
        object.addProperty("filter", content);
        object.addProperty("skipCount", mSkipCount);
        object.addProperty("maxResultCount", 20);
        execute(getApi().searchSVideo(createParams(object)), new Callback<NewsAllInfo>() {
            @Override
            protected void onSuccess(NewsAllInfo newsAllInfo) {
                mLlLoading.setVisibility(View.GONE);
                mRvData.setVisibility(View.VISIBLE);
                if (newsAllInfo != null) {
                    if (mSkipCount == 0) {
                        mBaseQuickAdapter.setNewData(newsAllInfo.getItems());
                        if (newsAllInfo.getItems().size() == 0) {
                            mRvData.setVisibility(View.GONE);
                            mLlEmpty.setVisibility(View.VISIBLE);
                        }
                        if (newsAllInfo.getItems().size() < 20) {
                            mBaseQuickAdapter.loadMoreEnd();
                        }
                    } else {
                        mBaseQuickAdapter.addData(newsAllInfo.getItems());
                        if (newsAllInfo.getItems().size() < 20) {
                            mBaseQuickAdapter.loadMoreEnd();
                        } else mBaseQuickAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onSearchError();
            }
        });
    }

    /**
     * Question search for tab 3; its items feed QuestionAnswerAdapter, whose click handler reads
     * them as QuestionAnswerInfo.
     */
    private void searchQuestion() {
        String content = mEtContent.getText().toString();
        JsonObject object = new JsonObject();
        object.addProperty("filter", content);
        object.addProperty("skipCount", mSkipCount);
        object.addProperty("maxResultCount", 20);
        execute(getApi().SearchIssue(createParams(object)), new Callback<QuestionAnswerAllInfo>() {
            @Override
            protected void onSuccess(QuestionAnswerAllInfo questionAnswerInfos) {
                mLlLoading.setVisibility(View.GONE);
                mRvData.setVisibility(View.VISIBLE);
                if (questionAnswerInfos != null) {
                    if (mSkipCount == 0) {
                        mBaseQuickAdapter.setNewData(questionAnswerInfos.getItems());
                        if (questionAnswerInfos.getItems().size() == 0) {
                            mRvData.setVisibility(View.GONE);
                            mLlEmpty.setVisibility(View.VISIBLE);
                        }
                        if (questionAnswerInfos.getItems().size() < 20) {
                            mBaseQuickAdapter.loadMoreEnd();
                        }
                    } else {
                        mBaseQuickAdapter.addData(questionAnswerInfos.getItems());
                        if (questionAnswerInfos.getItems().size() < 20) {
                            mBaseQuickAdapter.loadMoreEnd();
                        } else mBaseQuickAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onSearchError();
            }
        });

    }
    /**
     * Theme search for tab 6, whose items the click handler reads as ThemeBean.ItemsBean.
     */
    private void searchTheme() {
        String content = mEtContent.getText().toString();
        // Text, offset and page size go as separate arguments here rather than as a JSON body.
        execute(getApi().ThemeMatchList(content, mSkipCount,20), new Callback<ThemeBean>() {
            @Override
            protected void onSuccess(ThemeBean themeBean) {
                mLlLoading.setVisibility(View.GONE);
                mRvData.setVisibility(View.VISIBLE);
                if (themeBean != null) {
                    if (mSkipCount == 0) {
                        mBaseQuickAdapter.setNewData(themeBean.getItems());
                        if (themeBean.getItems().size() == 0) {
                            mRvData.setVisibility(View.GONE);
                            mLlEmpty.setVisibility(View.VISIBLE);
                        }
                        if (themeBean.getItems().size() < 20) {
                            mBaseQuickAdapter.loadMoreEnd();
                        }
                    } else {
                        mBaseQuickAdapter.addData(themeBean.getItems());
                        if (themeBean.getItems().size() < 20) {
                            mBaseQuickAdapter.loadMoreEnd();
                        } else mBaseQuickAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onSearchError();
            }
        });
    }

    /**
     * Topic search for tab 7, whose items the click handler reads as TopicBean.ItemsBean.
     */
    private void SearchTopic() {
        String content = mEtContent.getText().toString();
        JsonObject object = new JsonObject();
        object.addProperty("filter", content);
        object.addProperty("skipCount", mSkipCount);
        object.addProperty("maxResultCount", 20);
        execute(getApi().SearchTopic(createParams(object)), new Callback<TopicBean>() {
            @Override
            protected void onSuccess(TopicBean topicBean) {
                mLlLoading.setVisibility(View.GONE);
                mRvData.setVisibility(View.VISIBLE);
                if (topicBean != null) {
                    if (mSkipCount == 0) {
                        mBaseQuickAdapter.setNewData(topicBean.getItems());
                        if (topicBean.getItems().size() == 0) {
                            mRvData.setVisibility(View.GONE);
                            mLlEmpty.setVisibility(View.VISIBLE);
                        }
                        if (topicBean.getItems().size() < 20) {
                            mBaseQuickAdapter.loadMoreEnd();
                        }
                    } else {
                        mBaseQuickAdapter.addData(topicBean.getItems());
                        if (topicBean.getItems().size() < 20) {
                            mBaseQuickAdapter.loadMoreEnd();
                        } else mBaseQuickAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onSearchError();
            }
        });
    }

    /**
     * Live search for tab 8, whose items the click handler reads as LiveListAllInfo.ItemsBean.
     */
    private void SearchLive() {
        String content = mEtContent.getText().toString();
        // Arguments come in the order offset, page size, text, unlike the theme call.
        execute(getApi().getLiveList(mSkipCount,20,content), new Callback<LiveListAllInfo>() {
            @Override
            protected void onSuccess(LiveListAllInfo liveInfo) {
                mLlLoading.setVisibility(View.GONE);
                mRvData.setVisibility(View.VISIBLE);
                if (liveInfo != null) {
                    if (mSkipCount == 0) {
                        mBaseQuickAdapter.setNewData(liveInfo.getItems());
                        if (liveInfo.getItems().size() == 0) {
                            mRvData.setVisibility(View.GONE);
                            mLlEmpty.setVisibility(View.VISIBLE);
                        }
                        if (liveInfo.getItems().size() < 20) {
                            mBaseQuickAdapter.loadMoreEnd();
                        }
                    } else {
                        mBaseQuickAdapter.addData(liveInfo.getItems());
                        if (liveInfo.getItems().size() < 20) {
                            mBaseQuickAdapter.loadMoreEnd();
                        } else mBaseQuickAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onSearchError();
            }
        });
    }


    /**
     * Article search for tab 0; its items feed NewsListAdapter, whose click handler reads them as
     * NewsInfo.
     */
    private void searchNews() {
        String content = mEtContent.getText().toString();
        JsonObject object = new JsonObject();
        object.addProperty("filter", content);
        object.addProperty("skipCount", mSkipCount);
        object.addProperty("maxResultCount", 20);
        execute(getApi().searchArticle(createParams(object)), new Callback<NewsAllInfo>() {
            @Override
            protected void onSuccess(NewsAllInfo newsAllInfo) {
                mLlLoading.setVisibility(View.GONE);
                mRvData.setVisibility(View.VISIBLE);
                if (newsAllInfo != null) {
                    if (mSkipCount == 0) {
                        mBaseQuickAdapter.setNewData(newsAllInfo.getItems());
                        if (newsAllInfo.getItems().size() == 0) {
                            mRvData.setVisibility(View.GONE);
                            mLlEmpty.setVisibility(View.VISIBLE);
                        }
                        if (newsAllInfo.getItems().size() < 20) {
                            mBaseQuickAdapter.loadMoreEnd();
                        }
                    } else {
                        mBaseQuickAdapter.addData(newsAllInfo.getItems());
                        if (newsAllInfo.getItems().size() < 20) {
                            mBaseQuickAdapter.loadMoreEnd();
                        } else mBaseQuickAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                onSearchError();
            }
        });
    }

    /**
     * Shared by every search method's error path. A failed load-more (offset above 0) undoes its
     * +20 and marks the adapter's load as failed, so the retry asks for the same page again; for
     * example, a failure at 40 drops back to 20, and the next load-more requests 40 again. A
     * failed first page keeps offset 0 and shows the list as it is, not the empty view.
     */
    private void onSearchError() {
        mLlLoading.setVisibility(View.GONE);
        mRvData.setVisibility(View.VISIBLE);
        if (mSkipCount > 0) {
            mSkipCount -= 20;
            mBaseQuickAdapter.loadMoreFail();
        }
    }

    @Override
    public void onBackPressed() {
        // In mode 0, Back from the results returns to the history panel instead of closing; in
        // every other case the screen closes.
        if (isSearching) {
            if (searchType == 0) {
                isSearching = false;
                // History is shown again only if it has entries; handing searchHistorys back to
                // the adapter brings in searches made during this session, and re-shows the
                // section even if initView had hidden it.
                if (searchHistorys.size() > 0) {
                    mRlHistory.setVisibility(View.VISIBLE);
                    mSearchHistoryAdapter.setNewData(searchHistorys);
                }
                mLlSearchResult.setVisibility(View.GONE);
                mLlSearch.setVisibility(View.VISIBLE);
            } else finish();
        } else finish();
    }

    /**
     * Handles clicks by view id: cancel acts like Back, and the delete icon clears the history.
     */
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;
            case R.id.iv_search_del:
                // The in-memory list, the visible section and the saved value are all cleared; on
                // the next open, initView reads the empty saved value as no history and hides the
                // section.
                searchHistorys.clear();
                mRlHistory.setVisibility(View.GONE);
                SPUtil.put(this, "search", "");
                break;
            default:
        }
    }
}
