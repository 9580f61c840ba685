/*
 * Renders the purchase options of a buy dialog, at most six of them. A single-chapter option shows
 * a fixed episode title with no divider or subtitle. Other options show their own title and a
 * subtitle whose first number is enlarged and bolded. The checked option is drawn red with a
 * highlighted background, and unchecked ones are grey with the plain background for their type.
 * Selection is read from each item's isChecked, so whatever changes it must refresh the adapter.
 */
package com.tortemex.audiobooklib.audio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortemex.audiobooklib.R;
import com.tortemex.audiobooklib.audio.model.AudioBatchInfo;
import com.tortemex.audiobooklib.util.BookConstants;
import com.tortemex.fread.framework.utils.StringUtils;
import com.tortemex.fread.commonlib.baseview.BaseRefreshLayoutRecyclerViewAdapter;
import com.tortemex.fread.commonlib.baseview.CommonViewHolder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BuyBatchAdapter extends BaseRefreshLayoutRecyclerViewAdapter {
    private Context context;

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
        bindItem((CommonViewHolder) holder, (AudioBatchInfo) item, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BuyBatchAdapter(List<AudioBatchInfo> list, Context context) {
        super(list);
        this.context = context;
    }

    public CommonViewHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(context, R.layout.item_dialog_buybatch, null);
        return new CommonViewHolder(itemView);
    }

    public void bindItem(CommonViewHolder holder, AudioBatchInfo item, int position) {
        // Divider and subtitle are hidden only for the single-chapter type; every other type shows
        // them.
        holder.setVisible(R.id.sp_line, item.getType() != BookConstants.BUY_TYPE_ONE_CHAPTER);
        holder.setVisible(R.id.tv_subtitle, item.getType() != BookConstants.BUY_TYPE_ONE_CHAPTER);
        holder.setTextColor(R.id.tv_title, item.isChecked ? context.getResources().getColor(R.color.cFF4A4A) : context.getResources().getColor(R.color.c999999));
        holder.setTextColor(R.id.tv_subtitle, item.isChecked ? context.getResources().getColor(R.color.cFF4A4A) : context.getResources().getColor(R.color.c999999));
        if (item.type == BookConstants.BUY_TYPE_ONE_CHAPTER) {
            holder.setText(R.id.tv_title, context.getString(R.string.string_episode));
        } else {
            holder.setText(R.id.tv_title, StringUtils.isEmpty(item.getTitle()) ? context.getString(R.string.string_no_data) : item.getTitle());
        }
        ((TextView) holder.getView(R.id.tv_subtitle)).setText(StringUtils.isEmpty(item.getSubTitle()) ? context.getString(R.string.string_no_data) : highlightNumbers(item.getSubTitle()));
        // Only the single-chapter and batch types set a background here; no other type gets one
        // from this method.
        if (item.type == BookConstants.BUY_TYPE_ONE_CHAPTER) {
            holder.setBackgroundRes(R.id.ll_back, item.isChecked ? R.mipmap.fy_shape_btn_buy_onechapter_h : R.mipmap.fy_shape_btn_buy_one_chapter);
        } else if (item.type == BookConstants.BUY_TYPE_BATCH) {
            holder.setBackgroundRes(R.id.ll_back, item.isChecked ? R.mipmap.fy_shape_btn_buy_batch_h : R.mipmap.fy_shape_btn_buy_batch);
        }

    }

    /**
     * Enlarges the first number in the text and makes it bold.
     */
    private SpannableString highlightNumbers(String inputText) {
        int startIndex;
        int endIndex;
        SpannableString spannableString = new SpannableString(inputText);
        String regex = "\\d+";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(inputText);
        // Only the first run of digits counts. For "Buy 10 chapters, save 5" it is "10", so
        // indexOf gives start 4 and end 6, and "5" stays plain. Text without digits is returned
        // unstyled.
        String firstNumber = matcher.find() ? matcher.group() : null;
        if (firstNumber != null) {
            // indexOf lands on the same place as the match, because any earlier occurrence of
            // those digits would have been matched first.
            startIndex = inputText.indexOf(firstNumber);
            endIndex = startIndex + firstNumber.length();
            spannableString.setSpan(new AbsoluteSizeSpan((int) context.getResources().getDimension(com.tortemex.fread.bookview.R.dimen.book_but_batch_big_font_size)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    // At most six options are shown.
    @Override
    public int getItemCount() {
        // A null list counts as zero rows. Otherwise the count is capped, so a list of nine
        // options shows only the first six.
        if (getDataList() == null) {
            return 0;
        }
        return getDataList().size() > 6 ? 6 : getDataList().size();
    }
}
