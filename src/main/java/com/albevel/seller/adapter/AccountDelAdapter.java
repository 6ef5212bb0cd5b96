/*
 * Shows saved accounts in a RecyclerView and reports taps and left swipes, by position, to one
 * listener. The list is the caller's own object, assigned and not copied. The adapter never
 * changes the list itself; the listener does any removal, and onSwiped compares the list size
 * before and after to see whether one happened. setOnDelListener has to be called before any tap
 * or swipe, because both paths call the listener without a null check.
 */
package com.albevel.seller.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albevel.seller.R;
import com.albevel.seller.bean.MyAccount;
import com.albevel.seller.util.ImageUtils;

import java.util.List;

/**
 * 切换账号列表：点击登录该账号，左滑删除
 */
public class AccountDelAdapter extends RecyclerView.Adapter<AccountDelAdapter.Holder> {

    public interface onSwipeListener {
        void onDel(int pos);

        void onClick(int pos);
    }

    private final Context mContext;
    private final List<MyAccount> mAccounts;
    private onSwipeListener mOnSwipeListener;

    public AccountDelAdapter(Context context, List<MyAccount> accounts) {
        mContext = context;
        mAccounts = accounts;
    }

    public void setOnDelListener(onSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // With drag flags 0 and swipe only to the left, rows cannot be reordered, and onMove
        // always returns false.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // Position and size are read before the callback because the listener may remove
                // the row. For example, with 3 accounts and row 1 swiped: if the listener deletes
                // it, the size becomes 2 and nothing more happens here. If it declines, the size
                // stays 3 and row 1 is rebound, sliding back into view. The removal notification
                // is left to the listener.
                int pos = viewHolder.getAdapterPosition();
                int count = mAccounts.size();
                mOnSwipeListener.onDel(pos);
                if (mAccounts.size() == count) {
                    // 未删除（如当前账号），恢复该行
                    notifyItemChanged(pos);
                }
            }
        }).attachToRecyclerView(recyclerView);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_account, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        MyAccount account = mAccounts.get(position);
        if (TextUtils.isEmpty(account.getHeadImg())) {
            holder.headImg.setImageResource(R.drawable.default_head_img_40);
        } else {
            ImageUtils.displayImage(mContext, account.getHeadImg(), holder.headImg);
        }
        holder.nameTv.setText(account.getName() + "(" + account.getMobile() + ")");
        // Logged-in takes precedence over clicked; if neither is set, the status is empty.
        if (account.getIsLogined()) {
            holder.statusTv.setText("当前账号");
        } else if (account.getIsClick()) {
            holder.statusTv.setText("正在登录...");
        } else {
            holder.statusTv.setText("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at tap time rather than the bound position, so the
                // position stays correct after rows above it are removed.
                mOnSwipeListener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAccounts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView headImg;
        TextView nameTv;
        TextView statusTv;

        Holder(View itemView) {
            super(itemView);
            headImg = (ImageView) itemView.findViewById(R.id.iv_head_img);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            statusTv = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}
