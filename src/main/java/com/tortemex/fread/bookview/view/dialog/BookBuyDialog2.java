/*
 * Drives a book purchase dialog that draws its data from a BatchListInfo or, when that is null,
 * from a BookInfo plus a separate type code. bindData shows the dialog, looks up its views and
 * fills the download, book, VIP price, balance and price sections according to that type. With
 * type 0 the bottom button works in two steps: the first tap swaps the download section for the
 * price section, and the next tap calls buyOrRecharge. With type 1 it calls buyOrRecharge at once.
 * refreshUserInfo copies fresh account figures into whichever source is bound and redraws. A
 * successful purchase dismisses the dialog and dispatches the stored download task.
 */
package com.tortemex.fread.bookview.view.dialog;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.progressbar.BGAProgressBar;

import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.android.routerlib.Router;
import com.tortemex.fread.bookview.R;
import com.tortemex.fread.bookview.model.BatchListInfo;
import com.tortemex.fread.bookview.request.BuyBookRequest;
import com.tortemex.fread.bookview.view.download.bean.DownloadBean;
import com.tortemex.fread.bookview.view.download.manager.DirectoryLoader;
import com.tortemex.fread.bookview.view.download.manager.DownloadEventFactory;
import com.tortemex.fread.bookview.view.download.dialog.DownloadDialog;
import com.tortemex.fread.commonlib.analytics.AnalyticsReporter;
import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.fread.commonlib.model.AccountInfo;
import com.tortemex.fread.commonlib.model.UserInfo;
import com.tortemex.fread.commonlib.model.read.BookInfo;
import com.tortemex.fread.framework.AppContext;
import com.tortemex.fread.framework.utils.LogUtils;
import com.tortemex.fread.framework.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class BookBuyDialog2 extends DownloadDialog {

    private RelativeLayout downloadLayout;
    private TextView currentChapterTv;
    private TextView titleTv;
    private BGAProgressBar progressBar;
    private TextView downloadDescTv;
    private LinearLayout rechargeLayout;
    private TextView bookNameTv;
    private TextView priceTv;
    private TextView vipPriceTv;
    private TextView vipExclusiveTv;
    private TextView monthlyPriceTv;
    private TextView balanceTv;
    private TextView scrollsTv;
    private LinearLayout firstChargeLayout;
    private RelativeLayout bottomBtnLayout;
    private TextView firstChargeBtn;
    private Button buyBtn;
    private ImageView closeIv;


    private String bookId;
    /**
     * True until the first bottom-button tap in the type-0 flow reveals the price section.
     * bindData sets it back to true, so each rebinding starts again at the download step.
     */
    private boolean isFirstStep = true;
    /**
     * Read only when batchInfo is null. 0 selects the two-step download-all flow and 1 goes
     * straight to buy or recharge. Any other value shows the recharge section, but bottom taps
     * then do nothing.
     */
    private int type;
    /**
     * Whenever both sources are set, every branch in this class checks batchInfo first, so
     * bookInfo is used only while batchInfo is null.
     */
    private BatchListInfo batchInfo;
    private BookInfo bookInfo;

    public BookBuyDialog2(AppCompatActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.trace();
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.fy_buy_special_offer_book_layout);
    }

    @Override
    public void load() {
        // Showing the dialog runs onCreate on first display, and onCreate inflates the content
        // layout that the findViewById calls below depend on.
        show();
    }

    public void bindData(BatchListInfo batchInfo, DownloadBean taskInfo, BookInfo bookInfo, int type, AccountInfo accountInfo) {
        this.bookId = taskInfo.getBookId();
        this.taskInfo = taskInfo;
        this.isFirstStep = true;
        StatisticsUtils.onEvent(activity, "IF_BOOK_SHOW_BUY_BOOK_CLICK");
        // Must run before the view lookups; before the first show the layout has not been inflated
        // and the lookups would find nothing.
        load();
        this.batchInfo = batchInfo;
        this.bookInfo = bookInfo;
        this.type = type;
        /** dialog */
        titleTv = (TextView) findViewById(R.id.tv_title);
        closeIv = (ImageView) findViewById(R.id.iv_close);
        /** 下载中 */
        downloadLayout = (RelativeLayout) findViewById(R.id.rl_dowload);
        currentChapterTv = (TextView) findViewById(R.id.tv_download_current_chapter);
        progressBar = (BGAProgressBar) findViewById(R.id.progress_bar);
        downloadDescTv = (TextView) findViewById(R.id.tv_download_desc);
        /** 充值 */
        rechargeLayout = (LinearLayout) findViewById(R.id.ll_purchase_recharge);
        bookNameTv = (TextView) findViewById(R.id.tv_book_name);
        priceTv = (TextView) findViewById(R.id.tv_price);
        vipPriceTv = (TextView) findViewById(R.id.tv_vip_price);
        vipExclusiveTv = (TextView) findViewById(R.id.tv_vip_exclusive);
        monthlyPriceTv = (TextView) findViewById(R.id.tv_vip_price);
        balanceTv = (TextView) findViewById(R.id.tv_balance);
        scrollsTv = (TextView) findViewById(R.id.tv_scrolls);
        firstChargeLayout = (LinearLayout) findViewById(R.id.ll_first_charge);
        /** bottombtn */
        bottomBtnLayout = (RelativeLayout) findViewById(R.id.rl_bottom_btn);
        buyBtn = (Button) findViewById(R.id.fy_buy_batch_layout_btn_buy);
        firstChargeBtn = (TextView) findViewById(R.id.tv_first_charge_btn);
        closeIv.setOnClickListener(this);
        bottomBtnLayout.setOnClickListener(this);
        firstChargeLayout.setOnClickListener(this);
        showTitle();
        if (batchInfo != null) {
            updateDownloadView(batchInfo.getType());
            updateBookInfoView(batchInfo.getType());
            if (batchInfo.getBookInfo() != null) {
                // The batch path takes the VIP flag and monthly price from the nested book info
                // here, while the price texts further down read from the pay info.
                updateVipPrice(batchInfo.getBookInfo().isBookSpecialOffer(), batchInfo.getBookInfo().getMonthlyBookPrice());
            }
            updateBalance(batchInfo.getAccountInfo());
            // For a download-all batch the button only carries the download label; the price texts
            // are filled later, on the first bottom tap.
            if (batchInfo.getType() == 0) {
                buyBtn.setText(activity.getString(R.string.fy_string_download_all_Chapter));
            } else {
                if (batchInfo.getBookInfo() != null) {
                    // For a purchase batch the price section is visible at once, so the prices and
                    // button label are filled now.
                    updatePriceViews(batchInfo.getBookInfo().isBookSpecialOffer(), batchInfo.getPayInfo().getIsMonthly(), batchInfo.getPayInfo().getIsFirstRecharge(), batchInfo.getPayInfo().getBookPrice(), batchInfo.getPayInfo().getMonthlyBookPrice(), batchInfo.getAccountInfo().getBalance(), batchInfo.getAccountInfo().getScrolls());
                }
            }
        } else {
            if (bookInfo != null) {
                updateDownloadView(type);
                updateBookInfoView(type);
                updateVipPrice(bookInfo.isBookSpecialOffer(), bookInfo.getMonthlyBookPrice());
                updateBalance(bookInfo.getAccountInfo());
                if (type == 0) {
                    buyBtn.setText(activity.getString(R.string.fy_string_download_all_Chapter));
                } else {
                    // Without account info there is no balance to compare against, so the price
                    // section is left unfilled.
                    if (bookInfo.getAccountInfo() != null) {
                        updatePriceViews(bookInfo.isBookSpecialOffer(), bookInfo.getIsMonthly(), bookInfo.getIsFirstRecharge(), bookInfo.getBookPrice(), bookInfo.getMonthlyBookPrice(), bookInfo.getAccountInfo().getBalance(), bookInfo.getAccountInfo().getScrolls());
                    }
                }
            }


        }
        // Hands over to the base DownloadDialog load once every view has been filled.
        super.load();
    }

    public void refreshUserInfo(UserInfo userInfo, boolean downloadAll) {
        // Nothing to refresh until bindData has supplied a source.
        if (batchInfo == null && bookInfo == null) return;
        if (userInfo == null) return;
        //不满足支持vip且有优惠的情况
        if (userInfo.isMonthly().equals("1") && downloadAll
                && (batchInfo != null && !batchInfo.getBookInfo().isBookSpecialOffer()
                || bookInfo != null && !bookInfo.isBookSpecialOffer())) {
            // Reached when the user's membership string is "1", downloadAll is set and the bound
            // book is not a special offer. Because && binds tighter than ||, either a non-null
            // batchInfo or a non-null bookInfo without the offer qualifies. In that case the
            // chapter directory is fetched, when a book id is known, and the dialog closes instead
            // of showing prices.
            if (!StringUtils.isEmpty(bookId)) {
                DirectoryLoader.getInstance().fetch(activity, bookId, false, null);
            }
            closeDialog();
        } else {
            if (batchInfo != null) {
                batchInfo.getAccountInfo().setBalance(Integer.valueOf(userInfo.getBalance()));
                batchInfo.getAccountInfo().setScrolls(Integer.valueOf(userInfo.getScrolls()));
                if (batchInfo.getPayInfo() != null) {
                    // In the batch path the membership and first-recharge flags are overwritten
                    // only when the membership string is non-empty; an empty string keeps the old
                    // flags.
                    if (!StringUtils.isEmpty(userInfo.isMonthly())) {
                        batchInfo.getPayInfo().setIsMonthly(userInfo.isMonthly().equals("1"));
                        // A first-recharge value of 1 maps to true; any other number maps to
                        // false.
                        batchInfo.getPayInfo().setIsFirstRecharge(userInfo.getIsFirstRecharge() == 1 ? true : false);
                    }
                }
                updateBalance(batchInfo.getAccountInfo());
                updateVipPrice(batchInfo.getBookInfo().isBookSpecialOffer(), batchInfo.getPayInfo().getMonthlyBookPrice());
                updatePriceViews(batchInfo.getBookInfo().isBookSpecialOffer(), batchInfo.getPayInfo().getIsMonthly(), batchInfo.getPayInfo().getIsFirstRecharge(), batchInfo.getPayInfo().getBookPrice(), batchInfo.getPayInfo().getMonthlyBookPrice(), batchInfo.getAccountInfo().getBalance(), batchInfo.getAccountInfo().getScrolls());
            } else {
                if (bookInfo != null) {
                    if (bookInfo.getAccountInfo() != null) {
                        bookInfo.getAccountInfo().setBalance(Integer.valueOf(userInfo.getBalance()));
                        bookInfo.getAccountInfo().setScrolls(Integer.valueOf(userInfo.getScrolls()));
                    }
                    // Unlike the batch path, the book path overwrites both flags without checking
                    // for an empty membership string.
                    bookInfo.setIsMonthly(userInfo.isMonthly().equals("1"));
                    bookInfo.setIsFirstRecharge(userInfo.getIsFirstRecharge() == 1 ? true : false);
                    updateVipPrice(bookInfo.isBookSpecialOffer(), bookInfo.getMonthlyBookPrice());
                    updateBalance(bookInfo.getAccountInfo());
                    //PriceViews
                    if (bookInfo.getAccountInfo() != null) {
                        updatePriceViews(bookInfo.isBookSpecialOffer(), bookInfo.getIsMonthly(), bookInfo.getIsFirstRecharge(), bookInfo.getBookPrice(), bookInfo.getMonthlyBookPrice(), bookInfo.getAccountInfo().getBalance(), bookInfo.getAccountInfo().getScrolls());
                    }
                }

            }
        }
    }

    /**
     * 关闭对话框
     */
    public void closeDialog() {
        this.dismiss();
    }

    /**
     * Whether the dialog is on screen.
     */
    public boolean isOnScreen() {
        return this.isShowing();
    }

    /**
     * 逻辑处理方法-购买
     */
    private void purchaseBook(String bookId) {
        // On success the callback records an event, dismisses the dialog, shows a toast, and then
        // dispatches the stored taskInfo so the download starts. On failure it only shows the
        // returned message and leaves the dialog open for another try.
        new BuyBookRequest(bookId, activity, new DataCallback() {
            @Override
            public void success(Object object) {
                StatisticsUtils.onEvent(activity, "IF_BOOK_BUY_BOOK_SUC_CLICK");
                dismiss();
                CommonUtils.showToast(AppContext.context.getString(R.string.fy_purchase_success), false);
                if (taskInfo != null) {
                    //开始下载
                    DownloadEventFactory.getInstance().dispatch(activity, taskInfo);
                }
            }

            @Override
            public void fail(String msg) {
                CommonUtils.showToast(msg, false);
            }
        });
    }

    /**
     * 设置标题
     */
    private void showTitle() {
        titleTv.setText(activity.getString(R.string.fy_string_download));
    }

    /**
     * 更新下载部分
     */
    private void updateDownloadView(int type) {
        if (downloadLayout != null) {
            // Type 0 shows the download progress section and its description; every other type
            // hides them.
            downloadLayout.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        }
        if (downloadDescTv != null) {
            downloadDescTv.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 更新bookview部分
     */
    private void updateBookInfoView(int type) {
        if (rechargeLayout != null) {
            // The recharge section is the exact complement of the download section: it is hidden
            // for type 0 and shown otherwise.
            rechargeLayout.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        }
        // Falls back to the no-data string when there is no task or the task's book name is empty.
        bookNameTv.setText(taskInfo != null && !StringUtils.isEmpty(taskInfo.getBookName()) ? taskInfo.getBookName() : activity.getString(R.string.string_no_data));
    }

    /**
     * 更新VIP优惠显示
     */
    private void updateVipPrice(boolean isVipAndVipPrice, int monthlyBookPrice) {
        // setFlags(0) clears every paint flag, including anti-aliasing, so the strike-through is
        // not carried over to a later redraw.
        if (!isVipAndVipPrice) {
            vipPriceTv.setVisibility(View.GONE);
            vipExclusiveTv.setVisibility(View.GONE);
            vipPriceTv.getPaint().setFlags(0);
        } else {
            vipPriceTv.setVisibility(View.VISIBLE);
            vipExclusiveTv.setVisibility(View.VISIBLE);
            // For a special offer, a non-zero monthly price is shown struck through. A zero price
            // hides the price view but keeps the exclusive tag visible.
            if (monthlyBookPrice != 0) {
                vipPriceTv.setVisibility(View.VISIBLE);
                vipPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                vipPriceTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新账户余额部分
     */
    private void updateBalance(AccountInfo accountInfo) {
        if (accountInfo == null) return;
        balanceTv.setText(accountInfo.getBalance() + AppContext.context.getString(R.string.fy_book_coin));
        scrollsTv.setText(accountInfo.getScrolls() + AppContext.context.getString(R.string.fy_book_scroll));
    }

    /**
     * 更新价格部分
     */
    private void updatePriceViews(boolean isVipAndVipPrice, boolean isMonthly, boolean isFirstRecharge, int bookPrice, int monthlyBookPrice, int balance, int scrolls) {
        // Both texts are a number with the coin-or-scroll suffix appended.
        vipPriceTv.setText(monthlyBookPrice + AppContext.context.getString(R.string.fy_book_coin_or_scroll));
        priceTv.setText(bookPrice + AppContext.context.getString(R.string.fy_book_coin_or_scroll));
        boolean needRecharge = true;
        // Coins and scrolls are added together before the comparison. With a price of 500, a
        // balance of 300 and 150 scrolls, 500 > 450 gives the recharge label. With 200 scrolls,
        // 500 > 500 is false and the label is pay now. The flag passed on below ends up true when
        // funds cover the price and false when a top-up is needed.
        if (bookPrice > ((balance + scrolls))) {
            //去充值
            needRecharge = false;
            // The label wording depends on whether the user still qualifies for a first recharge.
            buyBtn.setText(isFirstRecharge ? AppContext.context.getString(R.string.fy_not_enough_first_recharge) : AppContext.context.getString(R.string.fy_not_enough_not_first_recharge));
        } else {
            buyBtn.setText(AppContext.context.getString(R.string.fy_string_pay_now));
        }
        //首冲是否显示
        updateFirstChargeLayout(isFirstRecharge, needRecharge);
        //highlight buy btn
        updateFirstChargeButton(isFirstRecharge, needRecharge);

    }

    @Override
    public void onClick(View view) {
        // The bottom button follows the same branching as bindData: batchInfo first, then bookInfo
        // with the stored type.
        if (view.getId() == R.id.rl_bottom_btn) {
            if (batchInfo != null) {
                //批量下载
                if (batchInfo.getType() == 0) {
                    // On the first tap the prices are filled, the recharge section is shown and
                    // the download views are hidden. isFirstStep is cleared only when the source
                    // data was present, so a tap with missing data leaves the dialog on the first
                    // step.
                    if (isFirstStep) {
                        if (batchInfo != null && batchInfo.getBookInfo() != null) {
                            updatePriceViews(batchInfo.getBookInfo().isBookSpecialOffer(), batchInfo.getPayInfo().getIsMonthly(), batchInfo.getPayInfo().getIsFirstRecharge(), batchInfo.getPayInfo().getBookPrice(), batchInfo.getPayInfo().getMonthlyBookPrice(), batchInfo.getAccountInfo().getBalance(), batchInfo.getAccountInfo().getScrolls());
                            rechargeLayout.setVisibility(View.VISIBLE);
                            if (downloadLayout != null && downloadLayout.getVisibility() == View.VISIBLE) {
                                downloadLayout.setVisibility(View.GONE);
                            }
                            if (downloadDescTv != null && downloadDescTv.getVisibility() == View.VISIBLE) {
                                downloadDescTv.setVisibility(View.GONE);
                            }
                            isFirstStep = false;
                        }
                    } else {
                        buyOrRecharge();
                    }
                }
                else if (batchInfo.getType() == 1) {
                    // A purchase batch has no download step, so each tap goes directly to buy or
                    // recharge.
                    buyOrRecharge();
                }

            } else {
                if (bookInfo != null) {
                    if (type == 0) {
                        if (isFirstStep) {
                            if (bookInfo.getAccountInfo() != null) {
                                updatePriceViews(bookInfo.isBookSpecialOffer(), bookInfo.getIsMonthly(), bookInfo.getIsFirstRecharge(), bookInfo.getBookPrice(), bookInfo.getMonthlyBookPrice(), bookInfo.getAccountInfo().getBalance(), bookInfo.getAccountInfo().getScrolls());
                                rechargeLayout.setVisibility(View.VISIBLE);
                                if (downloadLayout != null && downloadLayout.getVisibility() == View.VISIBLE) {
                                    downloadLayout.setVisibility(View.GONE);
                                }
                                if (downloadDescTv != null && downloadDescTv.getVisibility() == View.VISIBLE) {
                                    downloadDescTv.setVisibility(View.GONE);
                                }
                                isFirstStep = false;
                            }
                        } else {
                            buyOrRecharge();
                        }
                    } else if (type == 1) {
                        buyOrRecharge();
                    }
                }
            }
        } else if (view.getId() == R.id.iv_close) {
            // Each tracked event goes to both analytics channels before the action runs.
            trackEvent("IF_READER_ALL_BUY_CLOSE");
            closeDialog();
        } else if (view.getId() == R.id.ll_first_charge) {
            trackEvent("IF_READER_ALL_BUY_WELFARE");
            // The first-charge section leads to the same recharge page as an unaffordable
            // purchase.
            openRecharge();
        } else if (view.getId() == R.id.ll_vip_desc) {
            // Opens the VIP benefits page only if a router is available; otherwise the tap has no
            // effect.
            com.tortemex.android.routerlib.service.Router router = Router.getRouter();
            if (router != null) {
                router.openVipEquity(activity);
            }
        }
    }

    /**
     * Sends the event name alone to StatisticsUtils and again with parameters to
     * AnalyticsReporter. The book id falls back to an empty string, url and chapter are always
     * empty, and type is always bookDetail.
     */
    private void trackEvent(String eventName) {
        StatisticsUtils.onEvent(activity, eventName);
        Map<String, Object> params = new HashMap<>();
        params.put("bookid", !StringUtils.isEmpty(bookId) ? bookId : "");
        params.put("url", "");
        params.put("chapter", "");
        params.put("type", "bookDetail");
        AnalyticsReporter.reportEventWithParams(activity, eventName, params);
    }

    /**
     * 逻辑处理方法-余额足够则购买，否则去充值
     */
    private void buyOrRecharge() {
        // Refreshes the price texts, then repeats the affordability test used by updatePriceViews.
        // Below the price it opens recharge and logs either the welfare event or the recharge
        // event, depending on the first-recharge flag; otherwise it logs the pay events and starts
        // the purchase.
        if (batchInfo != null) {
            if (batchInfo != null && batchInfo.getAccountInfo() != null && batchInfo.getBookInfo() != null) {
                AccountInfo accountInfo = batchInfo.getAccountInfo();
                int bookPrice = batchInfo.getPayInfo().getBookPrice();
                int monthlyBookPrice = batchInfo.getPayInfo().getMonthlyBookPrice();
                int balance = accountInfo.getBalance();
                int scrolls = accountInfo.getScrolls();
                //对价格进行赋值
                priceTv.setText(bookPrice + AppContext.context.getString(R.string.fy_book_coin_or_scroll));
                vipPriceTv.setText(monthlyBookPrice + AppContext.context.getString(R.string.fy_book_coin_or_scroll));
                // Same rule as updatePriceViews: a price equal to balance plus scrolls counts as
                // affordable.
                if (bookPrice > ((balance + scrolls))) {
                    //去充值
                    openRecharge();
                    if (batchInfo != null && batchInfo.getPayInfo() != null && batchInfo.getPayInfo().getIsFirstRecharge()) {
                        trackEvent("IF_READER_ALL_BUY_WELFARE_BTN");
                    } else {
                        trackEvent("IF_READER_ALL_BUY_RECHARGE");
                    }
                } else {
                    //开始购买
                    StatisticsUtils.onEvent(activity, "IF_BOOK_BUY_BOOK_CLICK");
                    trackEvent("IF_READER_ALL_BUY_PAY");
                    // Buys using the book id taken from the download task in bindData.
                    purchaseBook(bookId);
                }
            }
        } else {
            if (bookInfo != null) {
                if (bookInfo != null && bookInfo.getAccountInfo() != null) {
                    // The book path reads its prices directly from bookInfo rather than from a
                    // separate pay info.
                    int bookPrice = bookInfo.getBookPrice();
                    int monthlyBookPrice = bookInfo.getMonthlyBookPrice();
                    int balance = bookInfo.getAccountInfo().getBalance();
                    int scrolls = bookInfo.getAccountInfo().getScrolls();
                    //对价格进行赋值
                    priceTv.setText(bookPrice + AppContext.context.getString(R.string.fy_book_coin_or_scroll));
                    vipPriceTv.setText(monthlyBookPrice + AppContext.context.getString(R.string.fy_book_coin_or_scroll));
                    if (bookPrice > ((balance + scrolls))) {
                        //去充值
                        openRecharge();
                        if (bookInfo.getIsFirstRecharge()) {
                            trackEvent("IF_READER_ALL_BUY_WELFARE_BTN");
                        } else {
                            trackEvent("IF_READER_ALL_BUY_RECHARGE");
                        }
                    } else {
                        //开始购买
                        StatisticsUtils.onEvent(activity, "IF_BOOK_BUY_BOOK_CLICK");
                        trackEvent("IF_READER_ALL_BUY_PAY");
                        purchaseBook(bookId);
                    }
                }
            }

        }
    }

    /**
     * highlight firstcharge layout
     */
    private void updateFirstChargeLayout(boolean isFirstRecharge, boolean needRecharge) {
        // The first-charge section appears only for a first-recharge user who can already afford
        // the book, such as a price of 300 against a balance of 400. The button below covers the
        // opposite, unaffordable case, so at most one of the two is visible.
        if (isFirstRecharge && needRecharge) {
            firstChargeLayout.setVisibility(View.VISIBLE);
        } else {
            firstChargeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * highlight firstcharge button
     */
    private void updateFirstChargeButton(boolean isFirstRecharge, boolean needRecharge) {
        // Shown only for a first-recharge user whose coins plus scrolls fall short of the price.
        if (isFirstRecharge && !needRecharge) {
            firstChargeBtn.setVisibility(View.VISIBLE);
        } else {
            firstChargeBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 逻辑处理方法-打开充值页
     */
    private void openRecharge() {
        // Without a router the recharge page is not opened and nothing else happens.
        com.tortemex.android.routerlib.service.Router router = Router.getRouter();
        if (router != null) {
            router.openRechargeWithFinish(activity, true);
        }
    }
}
