/*
 * Shows a book's type badge: setType maps a numeric type code to a label string and a background
 * image resource.
 */
package com.tortemex.fread.bookstore.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.tortemex.fread.bookstore.R;

/**
 *  书籍角标
 */
public class BookTypeTextView extends AppCompatTextView{



    public BookTypeTextView(Context context) {
        super(context);
    }

    public BookTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookTypeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

   /**
    * Types 2 and 3 share the free label and the short background, and type 4 uses the wider
    * background. Any other value falls through the switch and leaves the current text and
    * background as they were.
    */
   public void setType(int bookType){
       switch (bookType){
           case 1:
               setText(getResources().getString(R.string.fy_full_offer));
               this.setBackgroundResource(R.mipmap.ic_book_type_bg_short);
               break;
           case 2:
           case 3:
               setText(getResources().getString(R.string.fy_free));
               this.setBackgroundResource(R.mipmap.ic_book_type_bg_short);
               break;

           case 4:
               setText(getResources().getString(R.string.fy_vip_free));
               this.setBackgroundResource(R.mipmap.ic_book_type_bg);
               break;
       }
   }

}
