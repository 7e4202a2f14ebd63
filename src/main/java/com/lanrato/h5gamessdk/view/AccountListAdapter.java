/*
 * Backs a list view of saved accounts, showing each account's name with a delete button. The
 * adapter keeps its own copy of the list. A delete click only reports the row position through
 * Callback, and rows leave the list only when notifyItemRemovedChanged is called.
 */
package com.lanrato.h5gamessdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.model.Account;
import com.gamesdk.baselibs.utils.ResourceMan;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号列表适配器
 */
public class AccountListAdapter extends BaseAdapter {
    /**
     * Private copy, so changes to the caller's list after construction are not seen.
     */
    private List<Account> accountList =  new ArrayList<>();
    private Callback callback;

    private Context mContext;

    public interface  Callback{
        void delete(int position);
    }

    public AccountListAdapter(Context context, List<Account> list, Callback delCallback){
        mContext = context;
        callback = delCallback;

        // A null or empty list leaves the adapter empty.
        if(null != list && list.size() > 0){
            accountList.clear();
            accountList.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return accountList.size();
    }

    @Override
    public Object getItem(int position) {
        return accountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift after a removal.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the holder stored in the recycled row's tag, which avoids looking the ids up
        // again.
        ViewHolder viewHolder = null;
        if(convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceMan.getLayoutId(mContext, SDKAppManager.getInstance().getResName("SDK_ITEM_ACCOUNT_LIST")), null);
            viewHolder =  new ViewHolder();
            viewHolder.accountView  = convertView.findViewById(ResourceMan.getResourceId(mContext, "account"));
            viewHolder.deleteButton = convertView.findViewById(ResourceMan.getResourceId(mContext, "delete"));

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        String account = accountList.get(position).name;
        viewHolder.accountView.setText(account);
        // The listener is replaced on every bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.delete(position);
            }
        });

        return convertView;
    }

    static private class ViewHolder{
        TextView accountView;
        ImageView deleteButton;
    }

    /**
     * Removes by index from the internal copy and refreshes the list; position must be between 0
     * and getCount()-1.
     */
    public void notifyItemRemovedChanged(int position) {

        accountList.remove(position);
        this.notifyDataSetChanged();
    }
}
