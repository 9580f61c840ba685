/*
 * Edits a story's metadata (title, description, category tab and cover), prefilled from a chapter
 * passed in the intent. Categories load through CategoryRequest into the tab list. Cover picks
 * come back through onImagePicked and are uploaded by CoverPicker, which sets coverUrl. The create
 * button sends bookId, chapterId, both texts, coverUrl and the selected tab through
 * BookSaveRequest. On success the shared StoryManager is cleared and OtherActivity opens with the
 * cover. oldChapter and coverUrl are the state shared between these paths.
 */
package com.talnoria.tapRead.view;

import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.net.callback.DataCallback;
import com.melrevia.common.utils.CommonUtils;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.request.BookSaveRequest;
import com.talnoria.tapRead.request.CategoryRequest;
import com.talnoria.tapRead.model.FYCategoryBean;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.util.ViewUtils;
import com.talnoria.tapRead.view.listener.CoverUploadCallback;
import com.talnoria.tapRead.view.base.FYBaseTapReadActivity;
import com.talnoria.tapRead.view.manager.CoverPicker;
import com.talnoria.tapRead.view.manager.StoryManager;
import com.talnoria.tapRead.view.widget.FYTabEditText;
import com.talnoria.tapRead.view.widget.FYTabLIst;
import com.talnoria.tapRead.view.widget.SoftKeyboardSizeWatchLayout;
import com.tortemex.fread.framework.AppContext;

import java.util.List;

public class MetaActivity extends FYBaseTapReadActivity {

    private SoftKeyboardSizeWatchLayout keyboardLayout;
    private NestedScrollView scrollView;
    private FYTabEditText titleEdit;
    private FYTabEditText describeEdit;
    private FYTabLIst tabList;
    private View addImageView;
    private View addButton;
    private ImageView coverImage;

    private View progressBar;
    /**
     * Null until an existing cover is read from the intent or an upload succeeds; it is sent as-is
     * on save.
     */
    private String coverUrl = null;
    private FYChaptersBean oldChapter;
    /**
     * Both ids come from the "bid" and "cid" extras, stay null when absent, and are passed
     * straight to BookSaveRequest.
     */
    private String bookId = null;
    private String chapterId = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_release_layout;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initViews() {
        keyboardLayout = (SoftKeyboardSizeWatchLayout)findViewById(R.id.softkey_layout);
        scrollView = (NestedScrollView)findViewById(R.id.release_parent);
        progressBar = findViewById(R.id.gettabs_progressbar);
        titleEdit = (FYTabEditText) findViewById(R.id.release_title);
        describeEdit = (FYTabEditText)findViewById(R.id.release_describe);
        tabList = (FYTabLIst)findViewById(R.id.release_tablist);
        addImageView = findViewById(R.id.release_addimg);
        coverImage = (ImageView)findViewById(R.id.release_img);
        addButton = findViewById(R.id.story_create);
        // The category callback reads oldChapter to preselect its category, and initDataFromIntent
        // is what sets it. The old category is therefore selected only if the response arrives
        // after that call; otherwise the first tab is checked.
        loadCategories();
        initDataFromIntent();
        bindListeners();
    }

    private void initDataFromIntent() {
        Intent intent = getIntent();
        if(intent != null){
            bookId = intent.getStringExtra("bid");
            chapterId = intent.getStringExtra("cid");
            oldChapter = (FYChaptersBean) intent.getSerializableExtra("old");
            if(oldChapter != null){
                // Null or empty fields are skipped, so the edit text is left untouched.
                if(oldChapter.getBookname() != null && !oldChapter.getBookname().equals("")){
                    titleEdit.setText(oldChapter.getBookname());
                }
                if(oldChapter.getKeyword() != null && !oldChapter.getKeyword().equals("")){
                    describeEdit.setText(oldChapter.getKeyword());
                }
                if(oldChapter.getCover() != null && !oldChapter.getCover().equals("")){
                    // An existing cover hides the add-image placeholder and becomes coverUrl, so
                    // saving without picking a new image keeps it.
                    addImageView.setVisibility(View.GONE);
                    coverUrl = oldChapter.getCover();
                    ViewUtils.loadHistoryImage(coverImage,coverUrl);
                }
            }
        }
    }

    private void bindListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, MetaActivity.class);
                submitStory();
            }
        });

        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, MetaActivity.class);
                // Both the placeholder and the cover image open the uncropped picker; the picked
                // file arrives in onImagePicked.
                pickImage(false);
            }
        });

        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, MetaActivity.class);
                pickImage(false);
            }
        });


        keyboardLayout.addOnKeyboardSizeListener(new SoftKeyboardSizeWatchLayout.KeyboardSizeListener() {
            @Override
            public void onKeyboardOpen(int y) {
                // Scrolls up by the keyboard height when it opens and back by the same amount when
                // it closes.
                scrollView.smoothScrollBy(0,y);
            }

            @Override
            public void onKeyboardClose(int y) {
                scrollView.smoothScrollBy(0,-y);
            }
        });
    }

    private void loadCategories(){
        progressBar.setVisibility(View.VISIBLE);
        new CategoryRequest(this, new DataCallback() {
            @Override
            public void success(Object data) {
                List<FYCategoryBean> beans = (List<FYCategoryBean>) data;
                // A missing chapter or a category of "0" counts as no selection, and the first tab
                // is checked instead. With an old category of "3", every tab whose id is "3" is
                // checked; if none matches, no tab is checked.
                if(beans != null && oldChapter != null && oldChapter.getCategory() != null && !oldChapter.getCategory().equals("0")){
                    beans = markSelectedCategory(beans);
                }else if(beans != null && beans.size() > 0){
                    beans.get(0).setCheck(true);
                }
                if(beans != null){
                    tabList.getTabAdapter().setData(beans);
                }
                // The progress bar is hidden on both success and failure. A null list leaves the
                // adapter untouched.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void fail(String message) {
                CommonUtils.showToast(message,false);
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Marks matches in place and returns the same list. Every bean with a matching id is checked,
     * not only the first.
     */
    private List<FYCategoryBean> markSelectedCategory(List<FYCategoryBean> categoryBeans){
        for(FYCategoryBean bean:categoryBeans){
            if(bean.getId().equals(oldChapter.getCategory())){
                bean.setCheck(true);
            }
        }
        return categoryBeans;
    }

    private void submitStory(){
        // Sends the field values as they are at click time; coverUrl is still null if no cover was
        // ever set.
        new BookSaveRequest(this, new DataCallback() {
            @Override
            public void success(Object data) {
                // Clears the shared story state before leaving, then finishes this screen and
                // opens the confirmation screen with the cover url, which may be null.
                StoryManager.getInstance().clear();
                finish();
                Intent intent = new Intent(getApplicationContext(),OtherActivity.class);
                intent.putExtra("cover",coverUrl);
                startActivity(intent);
            }

            @Override
            public void fail(String message) {
                CommonUtils.showToast(message,false);
            }
        },bookId,chapterId,titleEdit.getText().toString(),describeEdit.getText().toString(),coverUrl,tabList.getTab());
    }

    @Override
    public void onImagePicked(String savePath, boolean cropped) {
        // A new picker is built for each pick, so each upload reports to its own callback.
        CoverPicker coverPicker = new CoverPicker(this);
        coverPicker.setUploadCallback(new CoverUploadCallback() {
            @Override
            public void onUploadSuccess(String url) {
                coverUrl = url;
                ViewUtils.loadHistoryImage(coverImage,coverUrl);
                addImageView.setVisibility(View.GONE);
            }

            @Override
            public void onUploadFailed() {
                // On failure coverUrl keeps its previous value, so an earlier cover is still the
                // one saved.
                CommonUtils.showToast(AppContext.context.getString(R.string.fy_uploading_a_picture_failure),false);
            }

            @Override
            public void onUploadStart(String url) {

            }

            @Override
            public void onUploadFinish(String url) {

            }
        });
        coverPicker.upload(savePath);
    }
}
