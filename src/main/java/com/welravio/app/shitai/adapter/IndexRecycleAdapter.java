/*
 * A generic RecyclerView adapter that builds each row by reflection from a BaseViewGroup subclass
 * and binds it to one list item. onCreateViewHolder makes the view through the class's
 * one-argument Context constructor. onBindViewHolder sets the item and position on the view, then
 * calls updateView. A click listener, if one is set, gets the clicked view and the position it was
 * bound at.
 */
package com.welravio.app.shitai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welravio.app.shitai.base.BaseViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public class IndexRecycleAdapter<T> extends RecyclerView.Adapter<IndexRecycleAdapter.ViewHolder> {

    protected List<T> mList;
    protected Context mContext;
	private Class< ? extends BaseViewGroup<T>> mClass;
	/**
	 * Keeps the caller's list by reference, so later changes to it show only after the adapter is
	 * notified.
	 */
	public IndexRecycleAdapter(Context context,Class<? extends BaseViewGroup<T>> c, List<T> list) {
		mContext = context;
		mList = list;
		mClass = c;
	}
	private MyClickItemListener mClickItemListener;
	public void setOnItemClickListener(MyClickItemListener clickListener) {
		mClickItemListener = clickListener;
	}
	public interface MyClickItemListener{
		void onItemClick(View view,int position);
	}

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        BaseViewGroup baseViewGroup=(BaseViewGroup)viewHolder.view;
        // setParam must come before updateView, which reads the item stored in the view.
        baseViewGroup.setParam(mList.get(position));
        baseViewGroup.setTag(position);
        baseViewGroup.updateView();
        // The listener is attached at bind time, so one set later reaches only rows bound after
        // that. The position is captured at bind time, so a row moved without a rebind reports its
        // old position.
        if(mClickItemListener != null)
        {
            baseViewGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickItemListener.onItemClick(v,position);
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;
        try {
            Constructor< ? > constructor;
            // getConstructor finds only a public constructor that takes just a Context. Any
            // reflection failure is printed, and view stays null.
            constructor = mClass.getConstructor(new Class[] { Context.class });
            view = (View) constructor.newInstance(new Object[] { mContext });
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }
    /**
     *
     * 自定义ViewHolder
     *
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View view = null;

        public ViewHolder(View v) {
            super(v);
            view = v;
        }
    }
}
