/*
 * Binds a list of PayOption items to a RecyclerView, using a header layout for items whose
 * itemType is 1 and an option layout for the rest. OptionHolder finds the name view in either
 * layout. onBindViewHolder treats a missing icon view as the sign of a header row. Clicks on
 * option rows are reported to listener with the row's current position and item.
 */
package com.belnoza.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnoza.model.PayOption;
import com.brpoker.star.R;

import java.util.List;

/**
 * 支付方式列表：itemType 为 1 的是标题行（只显示名称，不可点击），其余为可点击的支付方式。
 */
public class PayOptionAdapter extends RecyclerView.Adapter<PayOptionAdapter.OptionHolder> {

    private static final int TYPE_OPTION = 0;
    private static final int TYPE_HEADER = 1;

    public Context context;
    public PayOptionAdapterListener listener;
    /**
     * The caller's list is kept by reference. Later changes to it appear only after the adapter is
     * notified, for example by calling setData again.
     */
    public List<PayOption> items;

    public PayOptionAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置列表数据并刷新
     */
    public void setData(List<PayOption> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be attached before setData is called.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType() == 1 ? TYPE_HEADER : TYPE_OPTION;
    }

    @NonNull
    @Override
    public OptionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            return new OptionHolder(inflater.inflate(R.layout.belnoza_item_pay_header, parent, false));
        }
        return new OptionHolder(inflater.inflate(R.layout.belnoza_item_pay_option, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final OptionHolder holder, int position) {
        PayOption item = items.get(position);
        holder.nameView.setText(item.getName());
        // The header layout has no iv_option_icon, so a null icon view marks a header row. Header
        // rows keep only their name and get no click listener.
        if (holder.iconView == null) {
            // 标题行
            return;
        }
        // An image resource of 0 means no icon. The image is cleared and the view hidden, so a
        // recycled row does not keep the previous item's picture.
        if (item.getImgRes() != 0) {
            holder.iconView.setImageResource(item.getImgRes());
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setImageDrawable(null);
            holder.iconView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than at bind time, so it
                // stays correct after rows move. NO_POSITION, a row being removed, is ignored.
                int index = holder.getBindingAdapterPosition();
                if (listener != null && items != null && index != RecyclerView.NO_POSITION) {
                    listener.onOptionClick(index, items.get(index));
                }
            }
        });
    }

    /**
     * 支付方式点击回调
     */
    public interface PayOptionAdapterListener {
        void onOptionClick(int index, PayOption item);
    }

    /**
     * 列表行：标题行只有名称，支付方式行有图标和名称。
     */
    public static class OptionHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;
        public final ImageView iconView;

        public OptionHolder(View itemView) {
            super(itemView);
            TextView header = itemView.findViewById(R.id.tv_header_name);
            // A header row exposes tv_header_name; any other row falls back to tv_option_name.
            nameView = header != null ? header : (TextView) itemView.findViewById(R.id.tv_option_name);
            iconView = itemView.findViewById(R.id.iv_option_icon);
        }
    }

}
