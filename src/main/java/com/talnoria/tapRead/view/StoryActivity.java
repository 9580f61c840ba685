/*
 * Hosts the story editor: an actor bar, a list of story entries and an edit bar, all wired to the
 * StoryManager singleton. StoryManager holds the story data and calls back into this activity
 * through StoryEventListener to add, insert, update or load entries. User actions flow the other
 * way, from bar and menu events into StoryManager methods. Image picks return through
 * onImagePicked, where the cropped flag separates actor avatars from story images. The activity
 * attaches itself in bindListeners and detaches in onDestroy. Back and close both ask StoryManager
 * to save rather than finishing here.
 */
package com.talnoria.tapRead.view;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.view.dialog.CommonDialog;
import com.talnoria.tapRead.R;
import com.talnoria.tapRead.model.FYActorBean;
import com.talnoria.tapRead.model.FYChaptersBean;
import com.talnoria.tapRead.model.FYInditeBean;
import com.talnoria.tapRead.view.adapter.StoryRecycleAdapter;
import com.talnoria.tapRead.view.listener.StoryEventListener;
import com.talnoria.tapRead.view.base.FYBaseTapReadActivity;
import com.talnoria.tapRead.view.manager.StoryManager;
import com.talnoria.tapRead.view.story.FYActorBar;
import com.talnoria.tapRead.view.story.FYEditStoryBar;
import com.talnoria.tapRead.view.story.FYStoryRecycleView;
import com.talnoria.tapRead.view.widget.SoftKeyboardSizeWatchLayout;
import com.tortemex.fread.framework.AppContext;

import java.util.List;

public class StoryActivity extends FYBaseTapReadActivity implements StoryEventListener,FYActorBar.ActorBarListener,FYEditStoryBar.EditStoryBarListener{

    private FYStoryRecycleView storyList;
    private FYActorBar actorBar;
    private FYEditStoryBar editBar;
    /**
     * The most recently opened actor dialog; setDialogText writes into it only while it is still
     * showing.
     */
    private ActorEditDialog actorDialog;
    private StoryPopupMenu storyMenu;
    private TextView titleView;
    private SoftKeyboardSizeWatchLayout keyboardLayout;
    private View createButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_story_layout;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initViews() {
        keyboardLayout = (SoftKeyboardSizeWatchLayout)findViewById(R.id.softkey_layout);
        storyMenu = new StoryPopupMenu(this);
        actorBar = (FYActorBar)findViewById(R.id.story_actor);
        storyList = (FYStoryRecycleView) findViewById(R.id.story_list);
        editBar = (FYEditStoryBar)findViewById(R.id.story_edit);
        createButton = findViewById(R.id.story_create);
        titleView = (TextView)findViewById(R.id.story_title);
        // bindListeners registers this activity with StoryManager first, so the actor list set
        // next and the story load below already have this activity attached.
        bindListeners();
        StoryManager.getInstance().setActors(actorBar.getActorBeans());
        loadStoryFromIntent(getIntent());
    }

    private void loadStoryFromIntent(Intent intent) {
        if(intent != null){
            String action = intent.getStringExtra("action");
            // Only the exact action string "loadsotry" triggers loading, which hands the book and
            // chapter ids to StoryManager.
            if(action != null &&action.equals("loadsotry")){
                String bid = intent.getStringExtra("bid");
                String cid = intent.getStringExtra("cid");
                StoryManager.getInstance().loadStory(bid,cid);
            }
        }

    }


    private void bindListeners() {
        actorBar.setActorBarEven(this);
        editBar.setOnEditEven(this);
        storyList.setActorBarEven(this);
        StoryManager.getInstance().attachActivity(this);
        StoryManager.getInstance().setStoryEventListener(this);

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CrashTrail.getInstance().onClickEventEnter(view, StoryActivity.class);
                // Saves with false, while back and close save with true.
                StoryManager.getInstance().saveStory(false);
            }
        });

        keyboardLayout.addOnKeyboardSizeListener(new SoftKeyboardSizeWatchLayout.KeyboardSizeListener() {
            @Override
            public void onKeyboardOpen(int y) {
                // Shifts the list by the keyboard height on open and back by the same amount on
                // close.
                storyList.smoothScrollBy(0,y);
            }

            @Override
            public void onKeyboardClose(int y) {
                storyList.smoothScrollBy(0,-y);
            }
        });

        storyList.setOnItemListener(new StoryRecycleAdapter.OnStoryItemListener() {
            @Override
            public void onItemClick(final View view, final int position, final FYInditeBean bean) {
                // Each tap rebuilds the menu listener, so its callbacks capture this item's view,
                // position and bean.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                storyMenu.setIconMode(bean.isIcon());
                storyMenu.setListener(new StoryPopupMenu.StoryPopupListener() {
                    @Override
                    public void onAdd(boolean isIcon) {
                        showActorSelectDialog(false,isIcon,position);
                    }

                    @Override
                    public void onDelete() {
                        final CommonDialog dialog = new CommonDialog(StoryActivity.this);
                        dialog.setTitle(AppContext.context.getString(R.string.fy_delete_talk));
                        dialog.setMessage(AppContext.context.getString(R.string.fy_if_delete_talk));
                        dialog.setNegativeButton(AppContext.context.getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CrashTrail.getInstance().onClickEventEnter(view, StoryActivity.class);
                                dialog.dismiss();
                            }
                        });
                        dialog.setPositiveButton(AppContext.context.getString(R.string.fy_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CrashTrail.getInstance().onClickEventEnter(view, StoryActivity.class);
                                // The entry is removed only after the user confirms in the dialog.
                                storyList.removeItem(position);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }

                    @Override
                    public void onEdit() {
                        // For an image entry, the position to edit is recorded before the picker
                        // opens, and its uncropped result then reaches StoryManager.addImage. A
                        // text entry reopens the actor dialog in edit mode.
                        if(bean.isIcon()){
                            StoryManager.getInstance().setEditImage(true,position);
                            pickImage(false);
                        }else{
                            showActorSelectDialog(true,false,position);
                        }
                    }

                    @Override
                    public void onPreview() {
                        // Preview works only when the tapped view is an ImageView and shows its
                        // current drawable.
                        if(view instanceof  ImageView){
                            StoryImagePreview storyImagePreview = new StoryImagePreview(StoryActivity.this,((ImageView)view).getDrawable());
                            storyImagePreview.showAtLocation(view,Gravity.CENTER,0,0);
                        }
                    }
                });
                // Centres the menu above the tapped view. A view at x=100 that is 200px wide, with
                // a 120px menu, gives x = 100+100-60 = 140; y is the view's top minus the menu
                // height.
                storyMenu.showAtLocation(view,Gravity.NO_GRAVITY,location[0]+view.getWidth()/2-storyMenu.getMenuWidth()/2,location[1]-storyMenu.getMenuHeight());
            }
        });

        storyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both touch listeners return false, so scrolling and clicks still go ahead after
                // the keyboard is hidden.
                CommonUtils.hideKeyboard(StoryActivity.this);
                return false;
            }
        });
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtils.hideKeyboard(StoryActivity.this);
                return false;
            }
        });
    }

    private void showActorSelectDialog(final boolean isEdit, final boolean isIcon, final int position){
        // The dialog receives the actor of the tapped entry.
        ActorSelectDialog actorSelectDialog = new ActorSelectDialog(StoryActivity.this,isEdit,storyList.getAdapter().getActorBean(position));
        actorSelectDialog.show();
        actorSelectDialog.setListener(new ActorSelectDialog.ActorSelectListener() {
            @Override
            public void onImageActorSelected(FYActorBean actorBean) {
                // A new entry goes at the position of a tapped image entry, or after a tapped text
                // entry. A tap on text at position 3 inserts at 4; a tap on an image at 3 inserts
                // at 3.
                int index = isIcon?position:position+1;
                // The chosen actor and index are stored first. The image picked next arrives
                // uncropped in onImagePicked and goes to StoryManager.addImage.
                StoryManager.getInstance().setImageActor(actorBean,true,index);
                pickImage(false);
            }

            @Override
            public void onTextEntered(String text, FYActorBean oldBean) {
                if(!isEdit){
                    int index = isIcon?position:position+1;
                    StoryManager.getInstance().insertTextStory(text,oldBean,false,index);
                }else{
                    // Editing keeps the entry's own actor and position; the oldBean passed back by
                    // the dialog is not used on this branch.
                    StoryManager.getInstance().insertTextStory(text, storyList.getAdapter().getActorBean(position),false,position);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the attachActivity call made in bindListeners.
        StoryManager.getInstance().detachActivity(this);
    }

    @Override
    public void onActorSelected(FYActorBean actorBean) {
        // A fresh dialog replaces actorDialog each time, so setDialogText reaches only the latest
        // one. Its image pick is cropped and returns through the cropped branch of onImagePicked.
        actorDialog = new ActorEditDialog(StoryActivity.this);
        actorDialog.setListener(new ActorEditDialog.ActorEditListener() {
            @Override
            public void onPickImage() {
                pickImage(true);
            }
        });
        actorDialog.setActor(actorBean);
        actorDialog.show();
    }

    @Override
    public void showAddActorDialog() {
        // Same as onActorSelected but with no actor set on the dialog.
        actorDialog = new ActorEditDialog(StoryActivity.this);
        actorDialog.setListener(new ActorEditDialog.ActorEditListener() {
            @Override
            public void onPickImage() {
                pickImage(true);
            }
        });
        actorDialog.show();
    }

    @Override
    public void enterEditMode() {
        editBar.setEditMode(true);
    }

    @Override
    public void exitEditMode() {
        editBar.setEditMode(false);
        CommonUtils.hideKeyboard(this);
    }

    @Override
    public void addStory(FYInditeBean inditeBean) {
        storyList.addItem(inditeBean);
    }

    @Override
    public void insertStory(FYInditeBean inditeBean, int position) {
        storyList.insertItem(inditeBean,position);
    }

    @Override
    public void updateStory(FYInditeBean inditeBean, int position) {
        storyList.updateItem(inditeBean,position);
    }

    @Override
    public void addActorToBar(FYActorBean actorBean) {
        // size is the count before adding. If MAX_ACTORS were 5, counts 0 to 3 add an actor, count
        // 4 adds the last one and hides the add button, and count 5 adds nothing.
        int size = StoryManager.getInstance().getActors().size();
        if(size < StoryManager.MAX_ACTORS){
            actorBar.addActor(actorBean);
            if(size == StoryManager.MAX_ACTORS - 1){
                actorBar.hideAddButton();
            }
        }
    }

    @Override
    public void setDialogText(String text) {
        if(actorDialog != null && actorDialog.isShowing() && text != null){
            actorDialog.setImage(text);
        }
    }

    @Override
    public void addTextStory(String text) {
        // Adds the text with the actor chosen in the bar and the flag true; saveStoryText makes
        // the same call with false.
        StoryManager.getInstance().addTextStory(text,actorBar.getChooseBean(),true);
    }

    @Override
    public void addStoryAt(String text,int position) {
        // Overwrites the entry at position, then ends edit mode in StoryManager.
        StoryManager.getInstance().setStoryAt(text,true,position);
        StoryManager.getInstance().finishEdit();
    }

    @Override
    public void insertStoryAt(String text, int position) {
        // The inserted text takes the actor of the entry currently at position, and StoryManager
        // then ends insert mode.
        StoryManager.getInstance().insertTextStory(text,storyList.getAdapter().getActorBean(position),true,position);
        StoryManager.getInstance().finishInsert();
    }

    @Override
    public void onStoriesLoaded(FYChaptersBean chapter, List<FYInditeBean> beans) {
        // Replaces all entries and resyncs the bar with StoryManager's actors. The title is shown
        // only when the chapter has a book name; otherwise the title view keeps its current
        // visibility.
        storyList.setItems(beans);
        actorBar.setActors(StoryManager.getInstance().getActors());
        if(chapter != null && chapter.getBookname()!=null){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(chapter.getBookname());
        }
    }

    @Override
    public void onEvenTriggered() {
        Log.e("even","even");
        // Opens the uncropped picker, so the picked image goes to StoryManager.addImage.
        pickImage(false);
    }

    @Override
    public void onImagePicked(String path, boolean cropped) {
        if(cropped){
            // Only the actor avatar is picked cropped (pickImage(true)): it goes to the actor dialog.
            StoryManager.getInstance().editImage(path);
        }else{
            StoryManager.getInstance().addImage(path);
        }
    }

    @Override
    public void saveStoryText(String text) {
        StoryManager.getInstance().addTextStory(text,actorBar.getChooseBean(),false);
    }

    @Override
    public void close(View view) {
        // Close and back only ask StoryManager to save with true. The activity is not finished
        // here, and back does not call super.
        StoryManager.getInstance().saveStory(true);
    }

    @Override
    public void onBackPressed() {
        StoryManager.getInstance().saveStory(true);
    }
}
