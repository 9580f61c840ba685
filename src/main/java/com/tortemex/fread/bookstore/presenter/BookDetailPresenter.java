/*
 * Builds the book-detail screen: requests one book by id and hands the result to the activity,
 * then formats counts, times, status, author, coins and votes into display strings. loadBookDetail
 * sends a GET with the book id, and its callbacks touch the activity only while isViewAttached()
 * is true. On success the user and the book (or an empty state) are shown. On failure the code
 * chooses between a login prompt and an error state. Every format method builds its text from
 * string resources on the stored activity, so the activity must be able to reach its resources
 * when they are called.
 */
package com.tortemex.fread.bookstore.presenter;

import android.text.format.DateUtils;

import com.tortemex.fread.framework.utils.StringUtils;

import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookDetailBean;
import com.tortemex.fread.bookstore.model.BookIBean;
import com.tortemex.fread.bookstore.model.UserBean;
import com.tortemex.fread.bookstore.view.BookDetailActivity;
import com.tortemex.fread.commonlib.external.ApiConfig;
import com.tortemex.fread.commonlib.httpservice.CommonParams;
import com.tortemex.fread.commonlib.httpservice.HttpResultParser;
import com.tortemex.fread.framework.utils.NumberUtils;
import com.tortemex.http.HttpRequest;
import com.tortemex.mvp.BasePresenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

public class BookDetailPresenter extends BasePresenter {
    /**
     * The view is called directly through this field rather than through the base presenter.
     * Callbacks guard each use with isViewAttached().
     */
    private BookDetailActivity activity;

    public BookDetailPresenter(BookDetailActivity activity) {
        this.activity = activity;
    }

    public void loadBookDetail(String bookId) {
        //参数
        TreeMap<String, Object> maps = new TreeMap<>();
        // The TreeMap keeps parameters ordered by key; the only key here is "bookid".
        maps.put("bookid", bookId);
        //请求
        new HttpRequest.Builder().tag("API_GET_BOOK_DETAIL_DATE")
                .get().baseUrl(ApiConfig.getBaseUrl()).path("/api/books/").params(maps)
                .commonParams(CommonParams.getCommonParams()).build().execute(new HttpResultParser<BookDetailBean>() {
            @Override
            public void onSuccess(BookDetailBean bookDetailBean) {
                // Nothing on the activity is touched once the view is detached, including
                // hideLoading.
                if (isViewAttached()) {
                    BookIBean ibean = null;
                    UserBean userBean = null;
                    // A null bean leaves both parts null, which leads to the empty state below.
                    if (bookDetailBean != null) {
                        ibean = bookDetailBean.getBookInfo();
                        userBean = bookDetailBean.getUserInfo();
                    }
                    // The user section is shown only when present. A missing user does not stop
                    // the book or empty state from showing.
                    if (userBean != null) {
                        activity.showUser(userBean);
                    }
                    if (ibean != null) {
                        activity.showBook(ibean);
                    } else {
                        activity.showEmpty();
                    }
                    // Loading is hidden on every success that reaches an attached view, whether a
                    // book or the empty state was shown.
                    activity.hideLoading();
                }
            }

            @Override
            public void onFailure(int errCode, String errDesc) {
                if (isViewAttached()) {
                    // Code 104 calls onLoginRequired and toasts the server's message. Unlike the
                    // other branch, it neither hides loading nor shows the error state.
                    if(errCode == 104){
                        activity.onLoginRequired();
                        CommonUtils.showToast(errDesc,false);
                    }else{
                        activity.hideLoading();
                        activity.showError();
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 字符数量
     */
    public String formatCount(long count) {
        // Integer division truncates. For example, 999 gives "999" plus the word unit, 4500 gives
        // "4" with the thousand unit, and 123456 gives "12" with the w unit.
        if (count < 1000) return count + activity.getResources().getString(R.string.fy_unit_word);
        if (count < 10000)
            return (count / 1000) + activity.getResources().getString(R.string.fy_unit_thousand)
                    + activity.getResources().getString(R.string.fy_unit_word);
        return (count / 10000) + activity.getResources().getString(R.string.fy_unit_w)
                + activity.getResources().getString(R.string.fy_unit_word);
    }

    public String formatTimeAgo(long endTime, long currentTime) {
        String timestr = "";
        // The elapsed time is measured in milliseconds. A negative value, meaning endTime is later
        // than currentTime, is below a minute and takes the first branch.
        long time = currentTime - endTime;
        if (time < DateUtils.MINUTE_IN_MILLIS) timestr = activity.getResources().getString(R.string.fy_just_now);
        else if (time < DateUtils.HOUR_IN_MILLIS) {
            // The quotient truncates. For example, 150000 ms is 2.5 minutes and shows as 2 with
            // the minute unit.
            timestr = ((time / DateUtils.MINUTE_IN_MILLIS) <= 0 ? 1 : (time / DateUtils.MINUTE_IN_MILLIS)) +
                    activity.getResources().getString(R.string.pickerview_minute_s) + "前";
        } else if (time < DateUtils.DAY_IN_MILLIS) {
            timestr = ((time / DateUtils.HOUR_IN_MILLIS) <= 0 ? 1 : (time / DateUtils.HOUR_IN_MILLIS)) +
                    activity.getResources().getString(R.string.pickerview_hour_s) + "前";
        } else if (time <= DateUtils.WEEK_IN_MILLIS) {
            timestr = ((time / DateUtils.DAY_IN_MILLIS) <= 0 ? 1 : (time / DateUtils.DAY_IN_MILLIS)) +
                    activity.getResources().getString(R.string._day) + "前";
        } else {
            // Past a week, the absolute date of endTime is shown in the device's default locale
            // instead of a relative count.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            timestr = dateFormat.format(new Date(endTime));
        }
        // The update suffix is appended in every branch, including the plain date.
        return timestr + activity.getResources().getString(R.string.fy_update);
    }

    public String formatStatus(String serializing) {
        // Only the exact string "true" counts as serializing. Null, "TRUE" or any other value
        // gives the finished status.
        if ("true".equals(serializing)) {
            return activity.getResources().getString(R.string.fy_book_status_serializing);
        } else {
            return activity.getResources().getString(R.string.fy_book_status_finish);
        }
    }

    public String formatAuthor(String author) {
        return author + " " + activity.getResources().getString(R.string.fy_zhu);
    }

    public String formatCoins(String coins) {
        // An empty value is replaced with "0" before NumberUtils.formatNumber sees it.
        if (StringUtils.isEmpty(coins)) coins = "0";
        return activity.getResources().getString(R.string.fy_gong)
                + " " + NumberUtils.formatNumber(coins)
                + " " + activity.getResources().getString(R.string.fy_book_coin);
    }

    public String formatVotes(String monthTicket){
        if (StringUtils.isEmpty(monthTicket)) monthTicket = "0";
        // Unlike formatCoins, the parts are joined without spaces.
        return activity.getResources().getString(R.string.fy_gong)
                + monthTicket
                + activity.getResources().getString(R.string.fy_tiao);
    }
}
