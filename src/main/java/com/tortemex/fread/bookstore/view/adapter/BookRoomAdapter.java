/*
 * Fills a three-column grid of book rooms, each cell a square card with an image, a title and a
 * book count line. setRooms replaces the list and appendRooms adds to it, and both redraw the
 * whole grid. Tapping a cell logs a statistics event with the channel name and position, then
 * opens the room's scheme through ActivityLauncher.
 */
package com.tortemex.fread.bookstore.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.melrevia.common.utils.CommonUtils;
import com.tortemex.fread.bookstore.R;
import com.tortemex.fread.bookstore.model.BookRoomIBean;
import com.tortemex.fread.bookstore.navigation.ActivityLauncher;
import com.tortemex.fread.commonlib.external.StatisticsUtils;
import com.tortemex.fread.commonlib.view.widget.RoundShadowLayout;
import com.tortemex.fread.framework.utils.ImageUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookRoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for string resources, statistics and page launches.
     */
    private Activity activity;
    /**
     * Set by the caller and used only in the text of the click statistics.
     */
    private String channelName="";
    private List<BookRoomIBean> rooms;

    public BookRoomAdapter(Activity activity, String channelName) {
        this.activity = activity;
        this.channelName=channelName;
    }

    public void setRooms(List<BookRoomIBean> rooms) {
        // The caller's list is kept by reference, so appendRooms later adds to that same list.
        this.rooms = rooms;
        notifyDataSetChanged();
    }

    public void appendRooms(List<BookRoomIBean> items) {
        // An append made before any setRooms call is ignored, because there is no list to add to.
        if (null != rooms) {
            rooms.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookRoomViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.fy_bookroom_adapter_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BookRoomViewHolder bookRoomViewHolder = (BookRoomViewHolder) holder;
        // The first row of the three-column grid has no top padding.
        if (position < 3) {
            bookRoomViewHolder.itemView.setPadding(0, 0, 0, 0);
        } else  {
            bookRoomViewHolder.itemView.setPadding(0, CommonUtils.dpToPx(5f), 0, 0);
        }
        // Makes the card square, each side one third of the screen width after 14dp is taken off.
        // Example: if the screen is 1080px and dpToPx(14f) returns 42, each side is (1080 - 42) /
        // 3 = 346px.
        ViewGroup.LayoutParams layoutParams = bookRoomViewHolder.cardView.getLayoutParams();
        layoutParams.width = layoutParams.height = (CommonUtils.getScreenWidth() - CommonUtils.dpToPx(14f)) / 3;
        // A null entry shows empty text and the default icon, and tapping it opens an empty scheme.
        final BookRoomIBean room = rooms.get(position);
        ImageUtils.loadImage(bookRoomViewHolder.bookImage, null == room ? "" : room.getImageUrl(), false,
                R.mipmap.fy_category_default_icon, 2, false, false, true, true);
        bookRoomViewHolder.bookType.setText(null == room ? "" : room.getTitle());
        String num = null == room ? "" : room.getDesc();
        // The count line joins the fy_gong string, the room's desc and the fy_book_num_desc
        // string; desc is empty for a null room.
        bookRoomViewHolder.bookNum.setText(activity.getResources().getString(R.string.fy_gong)
                + num + activity.getResources().getString(R.string.fy_book_num_desc));
        // The listener captures this binding's position and room, so when the cell is bound again
        // it is replaced with the current values.
        bookRoomViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrashTrail.getInstance().onClickEventEnter(v, BookRoomAdapter.class);
                Map<String, String> contentMap = new HashMap<>();
                contentMap.put("IF_BOOK_ROOM_LIST_CLICK",  "频道：" + channelName + "，位置：" + position);
                StatisticsUtils.onEvent(activity, "IF_BOOK_ROOM_LIST_CLICK", contentMap);
                ActivityLauncher.openPage(activity, null == room ? "" : room.getScheme());
            }
        });
    }

    /**
     * Holds the card and its three child views, looked up once for each inflated cell.
     */
    private class BookRoomViewHolder extends RecyclerView.ViewHolder {

        private RoundShadowLayout cardView;
        private ImageView bookImage;
        private TextView bookType;
        private TextView bookNum;

        public BookRoomViewHolder(View itemView) {
            super(itemView);
            cardView = (RoundShadowLayout) itemView.findViewById(R.id.card_view);
            bookImage = (ImageView) itemView.findViewById(R.id.iv_book_image);
            bookType = (TextView) itemView.findViewById(R.id.tv_book_type);
            bookNum = (TextView) itemView.findViewById(R.id.tv_book_num);
        }
    }
}
