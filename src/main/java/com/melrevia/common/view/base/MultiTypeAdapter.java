/*
 * Lets one adapter show rows of several layouts: subclasses map view types to layout ids in
 * registerLayouts and bind rows in the four-argument convert, which also receives the row's view
 * type.
 */
package com.melrevia.common.view.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class MultiTypeAdapter extends BaseRecyclerAdapter<Object> {

    /*定义根据布局类型映射对应布局的数据对象*/
    private LayoutTypeMap layoutMap = new LayoutTypeMap();

    public MultiTypeAdapter(Context context) {
        // The -1 layout is never inflated because onCreateViewHolder is overridden;
        // registerLayouts runs from this constructor, before subclass field initializers.
        super(context, -1, new ArrayList<Object>());
        registerLayouts();
    }

    /**
     * 注册布局类型和布局的对应关系
     */
    public abstract void registerLayouts();

    public void registerLayout(Integer layoutType, Integer layoutId){
        layoutMap.putLayoutId(""+layoutType,layoutId);
    }
    public RecyclerView.ItemDecoration getItemDecoration(){return null;}

    @Override
    public void convert(RecyclerView.ViewHolder helper, Object item, int position) {
        // getItemViewType must be overridden to return registered types; RecyclerView's default
        // returns 0 for every position.
        int type = getItemViewType(position);
        convert(helper, item, position, type);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An unregistered viewType makes getLayoutId return null, and unboxing that null throws
        // NullPointerException.
        return new SimpleViewHolder(inflater.inflate(layoutMap.getLayoutId(viewType), parent, false));
    }

    /**
     * 使用该方法处理数据绑定，定义了此方法后，在convert(RecyclerView.ViewHolder holder, T item, int position)只能建议将逻辑卸载此方法中
     * @param helper
     * @param o
     * @param position
     * @param type
     */
    public void convert(RecyclerView.ViewHolder helper, Object o, int position, int type){}
}
