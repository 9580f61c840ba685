/*
 * Shows one book's detail page, reacts to its buttons and keeps the page current after the user
 * acts on it. createPresenters builds three presenters that all report back to this activity.
 * initViews reads bookId and starts the detail load, and BookDetailPresenter answers through
 * showBook, showUser, showEmpty, showError, hideLoading and onLoginRequired. The two vote
 * presenters share the single onSuccess callback, which tells their answers apart by action name.
 * Every button and the review list act on the same bookId.
 */
package com.tortemex.fread.bookstore.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrevia.common.utils.ToastUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookIBean;
import com.tortemex.fread.bookstore.model.BookStoreCellBean;
import com.tortemex.fread.bookstore.model.UserBean;
import com.tortemex.fread.bookstore.presenter.BookDetailPresenter;
import com.tortemex.fread.bookstore.view.adapter.CommentAdapter;
import com.tortemex.fread.bookstore.view.widget.VBookDetailItemView;
import com.tortemex.fread.bookview.model.VoteBean;
import com.tortemex.fread.bookview.mvp.view.VoteInfoView;
import com.tortemex.fread.bookview.mvp.view.VoteTicketView;
import com.tortemex.fread.bookview.presenter.VoteInfoPresenter;
import com.tortemex.fread.bookview.presenter.VoteTicketPresenter;
import com.tortemex.fread.bookview.shelf.BookActions;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.external.FYBaseFragmentActivity;
import com.tortemex.fread.commonlib.view.widget.EmptyLayout;
import com.tortemex.fread.framework.utils.ImageUtils;
import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.mvp.BasePresenter;

/**
 * 书籍详情: the book of the "intent_key_book_id" extra with its cover, word count, status, rewards,
 * votes, the user's VIP state, the first reviews (a tap opens the review's replies) and "猜你喜欢".
 * The vote area shows the user's recommend and monthly tickets and casts one, behind the login gate.
 * The bottom bar writes a review (which then shows in the list), rewards the author, shares the book
 * and opens it in the reader; reviews and rewards ask for login first.
 */
public class BookDetailActivity extends FYBaseFragmentActivity implements VoteInfoView, VoteTicketView,
        View.OnClickListener {

    /**
     * Read once in initViews and used by the detail load, the adapter's jump key, the review,
     * reward, share, read and vote actions; it is null when the intent lacks the extra.
     */
    private String bookId;
    private BookDetailPresenter presenter;
    private VoteInfoPresenter voteInfoPresenter;
    private VoteTicketPresenter voteTicketPresenter;
    private CommentAdapter commentAdapter;
    private View loadingView;
    private EmptyLayout emptyLayout;
    private ImageView coverImage;
    private TextView nameText;
    private TextView authorText;
    private TextView wordCountText;
    private TextView statusText;
    private TextView coinsText;
    private TextView vipText;
    private TextView descText;
    private TextView weekVotesText;
    private TextView monthVotesText;
    private TextView ticketsText;
    private TextView commentCountText;
    private LinearLayout recommendLayout;

    /**
     * initViews calls presenter.loadBookDetail, so these fields must already be set when initViews
     * runs; every presenter gets this activity as its view.
     */
    @Override
    protected BasePresenter[] createPresenters() {
        presenter = new BookDetailPresenter(this);
        voteInfoPresenter = new VoteInfoPresenter(this);
        voteTicketPresenter = new VoteTicketPresenter(this);
        return new BasePresenter[]{presenter, voteInfoPresenter, voteTicketPresenter};
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fy_activity_book_detail;
    }

    @Override
    protected void initViews() {
        // Read before the adapter's jump key and the first load, which both need it.
        bookId = getIntent().getStringExtra("intent_key_book_id");
        loadingView = findViewById(R.id.pb_loading);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        coverImage = (ImageView) findViewById(R.id.iv_book_cover);
        nameText = (TextView) findViewById(R.id.tv_book_name);
        authorText = (TextView) findViewById(R.id.tv_book_author);
        wordCountText = (TextView) findViewById(R.id.tv_word_count);
        statusText = (TextView) findViewById(R.id.tv_book_status);
        coinsText = (TextView) findViewById(R.id.tv_book_coins);
        vipText = (TextView) findViewById(R.id.tv_user_vip);
        descText = (TextView) findViewById(R.id.tv_book_desc);
        weekVotesText = (TextView) findViewById(R.id.tv_week_votes);
        monthVotesText = (TextView) findViewById(R.id.tv_month_votes);
        ticketsText = (TextView) findViewById(R.id.tv_vote_tickets);
        commentCountText = (TextView) findViewById(R.id.tv_comment_count);
        recommendLayout = (LinearLayout) findViewById(R.id.ll_recommend);
        findViewById(R.id.nva_back).setOnClickListener(this);
        findViewById(R.id.tv_vote_recommend).setOnClickListener(this);
        findViewById(R.id.tv_vote_monthly).setOnClickListener(this);
        findViewById(R.id.tv_detail_comment).setOnClickListener(this);
        findViewById(R.id.tv_detail_reward).setOnClickListener(this);
        findViewById(R.id.tv_detail_share).setOnClickListener(this);
        findViewById(R.id.tv_detail_read).setOnClickListener(this);

        RecyclerView commentList = (RecyclerView) findViewById(R.id.rv_comments);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        // The reviews sit inside the page's own scrolling content, so this list does not scroll on
        // its own.
        commentList.setNestedScrollingEnabled(false);
        // type 0: each review shows its reply count and opens its replies with this book's id
        commentAdapter = new CommentAdapter(this, 0);
        commentAdapter.setItemJumpKey(bookId);
        commentList.setAdapter(commentAdapter);

        // The answer arrives through showBook (or showEmpty or showError), so every view above
        // must already be bound.
        presenter.loadBookDetail(bookId);
    }

    @Override
    protected void onResume() {
        // Ticket counts only exist for a signed-in user, so a guest never sends this request and
        // the tickets text stays as the layout sets it.
        super.onResume();
        // the tickets are the signed-in user's; also reloaded when the login screen returns here
        if (ApiConfig.isLoggedIn()) {
            voteInfoPresenter.loadVote(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Besides back, comment, reward, share and read, the only registered views are the two
        // vote buttons. They fall through to the last branch, which posts only when checkLogin
        // returns true.
        if (v.getId() == R.id.nva_back) {
            finish();
        } else if (v.getId() == R.id.tv_detail_comment) {
            // After a review is sent the whole detail is reloaded, so the new review and the
            // comment count both show.
            BookActions.showCommentDialogWithCallback(this, bookId, () -> presenter.loadBookDetail(bookId));
        } else if (v.getId() == R.id.tv_detail_reward) {
            // The reward info is fetched first; the dialog opens only from its callback, with that
            // info.
            BookActions.fetchReward(this, bookId, info -> BookActions.showRewardDialog(this, info, bookId, false, 0, false));
        } else if (v.getId() == R.id.tv_detail_share) {
            BookActions.shareBook(this, bookId);
        } else if (v.getId() == R.id.tv_detail_read) {
            BookActions.openBook(this, bookId);
        } else if (ApiConfig.checkLogin(this)) {
            // type 1 casts a recommend ticket, 0 a monthly one; voteId "1" is one ticket
            voteTicketPresenter.postVote(bookId, "1", v.getId() == R.id.tv_vote_recommend ? 1 : 0);
        }
    }

    /**
     * Called by the presenter with the signed-in user. A monthly member sees fy_detail_vip_until
     * filled with getMonthlyDes(); anyone else sees fy_detail_not_vip.
     */
    public void showUser(UserBean user) {
        vipText.setVisibility(View.VISIBLE);
        vipText.setText(user.getIsMonthly() ? getString(R.string.fy_detail_vip_until, user.getMonthlyDes())
                : getString(R.string.fy_detail_not_vip));
    }

    /**
     * Fills every book field from one BookIBean. getVoteInfo() and getRecommList() are used
     * without null checks, so the presenter must supply both. Counts go through the presenter's
     * formatters: the raw word-count string is parsed to a number first, and the vote counts are
     * turned into strings first.
     */
    public void showBook(BookIBean book) {
        ImageUtils.loadImage(coverImage, book.getImageUrl(), R.mipmap.fy_big_book_default_icon);
        nameText.setText(book.getBookName());
        authorText.setText(presenter.formatAuthor(book.getAuthor()));
        wordCountText.setText(presenter.formatCount(NumberUtils.parseNumber(book.getFontTotal())));
        statusText.setText(presenter.formatStatus(book.getStatus()));
        coinsText.setText(getString(R.string.fy_detail_reward) + " " + presenter.formatCoins(book.getScrollsCount()));
        descText.setText(book.getDesc());
        weekVotesText.setText(getString(R.string.fy_string_recommend_vote) + " "
                + presenter.formatVotes(String.valueOf(book.getVoteInfo().getWeeksVote())));
        monthVotesText.setText(getString(R.string.fy_string_monthly_vote) + " "
                + presenter.formatVotes(String.valueOf(book.getVoteInfo().getMonthlyVote())));
        // fy_detail_comments is a format string filled with the total review count, which can be
        // larger than the number of reviews in the list.
        commentCountText.setText(getString(R.string.fy_detail_comments, book.getTotalCommentCount()));
        // Replaces the list rather than appending to it, so a reload after a review or a vote
        // shows the fresh first reviews.
        commentAdapter.setComments(book.getCommetList());
        // showBook runs again after each review and vote, so the old recommendation views are
        // removed to avoid repeating them.
        recommendLayout.removeAllViews();
        for (BookStoreCellBean cell : book.getRecommList()) {
            VBookDetailItemView item = new VBookDetailItemView(this);
            item.setIsFromBookDetail(true);
            item.setBookStoreCellBean(this, cell);
            // Width 0 with weight 1 gives each cell an equal share of the row; three
            // recommendations each take a third.
            recommendLayout.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void showEmpty() {
        emptyLayout.showEmpty();
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void showError() {
        emptyLayout.showError();
    }

    /** The session is no longer valid (code 104): the presenter has toasted why; the login screen opens. */
    public void onLoginRequired() {
        // The loading indicator is hidden before the login screen opens, so it is gone when the
        // user returns.
        hideLoading();
        ApiConfig.gotoLogin(this);
    }

    /**
     * The vote requests show no progress on this page.
     */
    @Override
    public void onLoading(String action, boolean show) {
    }

    @Override
    public void onSuccess(String action, Object data) {
        // Both vote presenters report here; the action name tells a ticket-count answer from a
        // vote-posted answer.
        if ("ACTION_GET_VOTE".equals(action)) {
            VoteBean vote = (VoteBean) data;
            // fy_detail_my_tickets is filled with the user's recommend tickets, then monthly
            // tickets.
            ticketsText.setText(getString(R.string.fy_detail_my_tickets, vote.getRecommendVoteNum(),
                    vote.getMonthlyVoteNum()));
        } else if ("ACTION_POST_VOTE_TICKET".equals(action)) {
            ToastUtils.show(getString(R.string.fy_detail_vote_success));
            // A cast vote uses up a ticket and changes the book's vote totals, so both the ticket
            // counts and the detail are loaded again.
            voteInfoPresenter.loadVote(0);
            presenter.loadBookDetail(bookId);
        }
    }

    /**
     * A vote-info answer with no data changes nothing on the page.
     */
    @Override
    public void onEmpty(VoteBean voteBean) {
    }

    /**
     * Vote failures change nothing here, so the tickets text keeps its last value.
     */
    @Override
    public void onFailure(String action, int code, String msg) {
    }

    @Override
    public void onComplete(String action) {
    }
}
