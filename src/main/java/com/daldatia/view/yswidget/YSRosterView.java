/*
 * Shows the room's members as a paged list in a RecyclerView, with a search box, a clear button
 * and left/right page arrows. Outside search, refreshList takes one page from RoomInfo's member
 * list; in big-room mode the arrows call getRoomUser to request a page from BigRoomManager, and
 * refreshBigRoomList shows the users it is given. A search requests every matching user in one
 * call and keeps them in mSearchRoomUsers, which refreshSearchList then pages locally. The
 * isSearch flag decides which total, page number and list updatePageNum and the arrows use.
 */
package com.daldatia.view.yswidget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import gardavex.bean.RoomUser;

import com.daldatia.R;
import com.daldatia.adapter.RosterAdapter;
import com.daldatia.manage.BigRoomManager;
import com.daldatia.manage.RoomInfo;
import com.daldatia.manage.RoomOperation;
import com.daldatia.manage.RoomSession;
import com.daldatia.view.RecyclerLinearManager;
import com.belbezo.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 花名册
 */
public class YSRosterView extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * One-based page number for normal (non-search) mode; refreshList does nothing when it is
     * below 1.
     */
    private int mPageNum = 1;//第几页，默认为第一页
    private Context mContext;
    private EditText mEtSearch;
    private ImageView mIvClean;
    private TextView mTvRoster;
    private ImageView mIvLeft;
    private ImageView mIvRight;
    private TextView mTvNum;
    private RecyclerView mRecyclerViewRoster;
    private RosterAdapter mAdapter;
    /**
     * Users on the current normal-mode page as handed to the adapter. Search never touches this
     * list, so the clear button can show it again.
     */
    private ArrayList<RoomUser> mRoomUsers = new ArrayList<>();
    private int mTotalNum;//总人数
    private LinearLayout llView;
    private RecyclerLinearManager recyclerLinearManager;
    /**
     * When true, updatePageNum and both arrows use mSearchTotalNum, mSearchPageNum and
     * mSearchRoomUsers instead of the normal-mode fields.
     */
    private boolean isSearch;//是否搜索
    private int mSearchTotalNum;//搜索结果总人数
    private int mSearchPageNum = 1;//第几页，默认为第一页
    /**
     * Full search result set; refreshSearchList cuts pages from it without asking the server
     * again.
     */
    private ArrayList<RoomUser> mSearchRoomUsers = new ArrayList<>();

    public YSRosterView(Context context) {
        this(context, null);

    }

    /**
     * Orientation is set only here, so the one- and two-argument constructors give a vertical
     * layout but a direct three-argument call does not; initView has already run by this point.
     */
    public YSRosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        setOrientation(VERTICAL);

    }

    public YSRosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.ys_layout_roster, this, true);
        mRecyclerViewRoster = (RecyclerView) findViewById(R.id.lv_roster);
        mTvRoster = (TextView) findViewById(R.id.tv_roster);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mIvLeft = (ImageView) findViewById(R.id.iv_left);
        mIvRight = (ImageView) findViewById(R.id.iv_right);
        mTvNum = (TextView) findViewById(R.id.tv_num);
        mIvClean = (ImageView) findViewById(R.id.iv_clean);
        llView = (LinearLayout) findViewById(R.id.ll_view);

        mIvClean.setOnClickListener(this);
        mIvLeft.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        mEtSearch.setOnEditorActionListener(this);

        recyclerLinearManager = new RecyclerLinearManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerViewRoster.setLayoutManager(recyclerLinearManager);
        mAdapter = new RosterAdapter(mContext);
        mRecyclerViewRoster.setAdapter(mAdapter);

        // Fills the first page as soon as the view is built, before any external refresh.
        refreshList();
    }

    /**
     * 更新花名册的人数
     *
     * @param students 学生数
     * @param teachers 老师数
     */
    public void refreshRosterNum(int students, int teachers) {
        // The total counts teachers too, but the label below shows only the student count.
        mTotalNum = teachers + students;
        if (mTvRoster != null && mIvRight != null) {
            String rosterStudentsStr = getResources().getString(R.string.ys_roster_students);
            String string = rosterStudentsStr + ":" + students;
            mTvRoster.setText(string);
            updatePageNum();
        }
    }

    private void updatePageNum() {
        //分页操作
        int totalNum = isSearch ? mSearchTotalNum : mTotalNum;
        int pageNum = isSearch ? mSearchPageNum : mPageNum;

        // Ceiling division: with a page size of 10, 25 users give 25 / 10 + 1 = 3 pages and 30
        // give exactly 3.
        final int page = totalNum % RoomOperation.sizeForPage > 0 ? totalNum / RoomOperation.sizeForPage + 1 : totalNum / RoomOperation.sizeForPage;
        // An empty roster computes 0 pages but shows "1 / 1", so the label never reads "1 / 0".
        String num = pageNum + " / " + (page == 0 ? 1 : page);
        mTvNum.setText(num);
        mIvLeft.setEnabled(pageNum != 1);
        // Right is enabled while pageNum * sizeForPage < totalNum. With exactly 20 users and a
        // page size of 10, it is disabled on page 2.
        mIvRight.setEnabled(pageNum * RoomOperation.sizeForPage < totalNum ? true : false);
    }

    public void refreshList() {
        // The list is cleared before the early return, so a null member list or an invalid page
        // leaves it empty.
        mRoomUsers.clear();
        ArrayList<RoomUser> onLineUsers = RoomInfo.getInstance().getMemberList(true);
        if (onLineUsers == null || mPageNum < 1) return;

        //更新人数
        refreshRosterNum(RoomInfo.getInstance().getMemberSize(false), 0);
        mTotalNum = RoomInfo.getInstance().getMemberSize(true);

        //分页操作
        updatePageNum();

        // Both ends are clamped to the list size: with 25 users and a page size of 10, page 3
        // gives 20..25 (5 users), and a page past the end gives an empty slice.
        int startPosition = Math.min((mPageNum - 1) * RoomOperation.sizeForPage, onLineUsers.size());
        int endPosition = Math.min(mPageNum * RoomOperation.sizeForPage, onLineUsers.size());

        mRoomUsers.addAll(onLineUsers.subList(startPosition, endPosition));

        notifyData(mRoomUsers);
    }

    /**
     * 大房间更新数据
     *
     * @param roomUsers
     */
    public void refreshBigRoomList(ArrayList<RoomUser> roomUsers) {
        if (isSearch) {
            // In search mode the whole result set is stored and its size becomes the search total.
            // mSearchPageNum is not reset here; onEditorAction resets it when a search starts.
            mSearchTotalNum = roomUsers.size();//总人数
            mSearchRoomUsers.clear();
            mSearchRoomUsers.addAll(roomUsers);
            refreshSearchList();
        } else {
            // In normal mode the given list is shown as is, with no slicing, because getRoomUser
            // has already asked for a single page.
            mRoomUsers.clear();
            mRoomUsers.addAll(roomUsers);
            notifyData(mRoomUsers);
        }

    }

    private void refreshSearchList() {
        int startP = Math.min((mSearchPageNum - 1) * RoomOperation.sizeForPage, mSearchRoomUsers.size());
        int endP = Math.min(mSearchPageNum * RoomOperation.sizeForPage, mSearchRoomUsers.size());
        // The slice is copied, so the adapter does not hold a view into mSearchRoomUsers, which is
        // cleared when the next result arrives.
        ArrayList<RoomUser> tempUsers = new ArrayList<>(mSearchRoomUsers.subList(startP, endP));
        notifyData(tempUsers);
        updatePageNum();//更新当前页
    }

    /**
     * A null list is ignored; otherwise the adapter gets the list and fully rebinds.
     */
    private void notifyData(ArrayList<RoomUser> users) {
        if (users != null) {
            mAdapter.setRoomUserList(users);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.iv_left) {
            // In search mode, paging only moves the local slice of the stored results.
            if (isSearch) {
                mSearchPageNum--;
                refreshSearchList();
            } else {
                mPageNum--;
                if (RoomSession._bigroom) {
                    getRoomUser();
                } else {
                    refreshList();
                }
                // These enable states are overwritten by updatePageNum a few lines down, which
                // uses the same rule as for the normal total.
                mIvLeft.setEnabled(mPageNum == 1 ? false : true);
                mIvRight.setEnabled(mPageNum * RoomOperation.sizeForPage <= mTotalNum ? true : false);
                updatePageNum();
            }


        } else if (vid == R.id.iv_right) {
            if (isSearch) {
                mSearchPageNum++;
                refreshSearchList();
            } else {
                mPageNum++;
                if (RoomSession._bigroom) {
                    getRoomUser();
                } else {
                    refreshList();
                }


                mIvLeft.setEnabled(mPageNum - 1 >= 1 ? true : false);
                mIvRight.setEnabled(mPageNum * RoomOperation.sizeForPage <= mTotalNum ? true : false);
                updatePageNum();
            }

        } else if (vid == R.id.iv_clean) {
            // isSearch is cleared first so updatePageNum below uses the normal total and page. The
            // normal-page list saved before the search is shown again at once.
            isSearch = false;
            // This undoes the cancelGetBigRoomUnmberAndUsers call made when a search starts.
            RoomOperation.getInstance().getBigRoomUnmberAndUsers(mContext);
            notifyData(mRoomUsers);
            updatePageNum();
            mEtSearch.setText("");
        }


    }

    /**
     * 获取当前页的房间用户数据
     */
    private void getRoomUser() {
        // Outside big-room mode the request is skipped, because refreshList pages locally.
        if (!RoomSession._bigroom) return;
        int[] seachRole = new int[2];
        seachRole[0] = 1;
        seachRole[1] = 2;
        // Writes the shared static RoomOperation.start. For example, page 3 gives an offset of 2 *
        // sizeForPage.
        RoomOperation.start = (mPageNum - 1) * RoomOperation.sizeForPage;
        HashMap<String, Object> filedsMap = new HashMap<>();
        filedsMap.put("ts", "asc");
        filedsMap.put("role", "asc");
        // Only sends the request for roles 1 and 2, with ts and role in ascending order and no
        // search text; it does not update the adapter itself.
        BigRoomManager.getInstance().getRoomUsers(seachRole, RoomOperation.start, RoomOperation.sizeForPage, null, filedsMap);
    }

    private void searchUser(String searchText) {
        int[] seachRole = new int[2];
        seachRole[0] = 1;
        seachRole[1] = 2;
        HashMap<String, Object> fildsemap = new HashMap<>();
        fildsemap.put("ts", "asc");
        fildsemap.put("role", "asc");
        // Asks for up to mTotalNum matches starting at 0, so one request returns every hit and
        // paging happens locally in refreshSearchList.
        BigRoomManager.getInstance().getRoomUsers(seachRole, 0, mTotalNum, searchText, fildsemap);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is handled; any other action returns false, so the default
        // handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            //隐藏软键盘
            KeyboardUtils.hideKeyboard(mEtSearch);
            String searstr = mEtSearch.getText().toString().trim();
            if (TextUtils.isEmpty(searstr)) {
                Toast.makeText(mContext, mContext.getString(R.string.ys_search_tips), Toast.LENGTH_SHORT).show();
            } else {
                isSearch = true;
                // The page is reset before the request, so the first result shown is page 1.
                mSearchPageNum = 1;
                RoomOperation.getInstance().cancelGetBigRoomUnmberAndUsers();
                searchUser(searstr);
            }
            // The search action is consumed even when the text is empty and only the tip toast is
            // shown.
            return true;
        }
        return false;
    }
}
