/*
 * Binds UsedGoodsBean orders to rows inflated from used_order_item, showing a cover image, a goods
 * thumbnail, the name, a title cut to 30 characters and the total price. It chooses the state
 * label, price caption and action buttons from the refund code, and then from the status code. Row
 * taps open UserdOrderDetailActivity, and the pay button opens WXPayEntryActivity. Taps on tel,
 * more, sign and refund-reminder controls go to four OnItemClickListener callbacks that the owner
 * registers through the setters. setData replaces the list and addData appends to it, and each is
 * followed by a full refresh.
 */
package com.lantazo.hxShop.ui.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.UsedGoodsBean;
import com.lantazo.hxShop.ui.my.activity.UserdOrderDetailActivity;
import com.lantazo.hxShop.units.Constants;
import com.lantazo.hxShop.units.units.NoMoreClickListener;
import com.lantazo.hxShop.wxapi.WXPayEntryActivity;

import java.util.List;

public class UsedOrderAdapter extends RecyclerView.Adapter<UsedOrderAdapter.ViewHolder> {
    private Context context;
    /**
     * Null until setData is called; while it is null, getItemCount returns 0 and addData ignores
     * its argument.
     */
    private List<UsedGoodsBean> list;
    /**
     * None of these callbacks is null-checked when tapped, so each must be registered before its
     * rows are clicked: tel for every handled state, more for status -1 and 3 and refund 3, sign
     * for status 2, and reminderRefund for refund 2.
     */
    private OnItemClickListener tellOrderListener;
    private OnItemClickListener moreOrderListener;
    private OnItemClickListener reminderRefundOrderListener;
    private OnItemClickListener signOrderListener;

    public UsedOrderAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<UsedGoodsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list object passed to setData, so the caller's list grows as well.
     */
    public void addData(List<UsedGoodsBean> list) {
        if (this.list == null) {
            return;
        }
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.used_order_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Placeholder, error and fallback all use the same image. Only the cover load below
        // applies these options; the thumbnail load does not.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.zhanweitu)
                .fallback(R.mipmap.zhanweitu)
                .error(R.mipmap.zhanweitu);
        // The cover path and the thumbnail path are joined to different base URLs, IMG_URL and
        // IMG_USED_URL.
        Glide.with(context).load(Constants.IMG_URL + list.get(position).getCover()).apply(options).into(holder.used_order_item_touxiang);
        Glide.with(context).load(Constants.IMG_USED_URL + list.get(position).getThumbnail()).into(holder.used_order_item_img);
        holder.used_order_item_name.setText(list.get(position).getName());
        // Both price views show the same trimmed total, one bare and one with a ¥ prefix; for
        // example "25.50" becomes 25.5 and ¥25.5.
        holder.used_order_item_true_price.setText(getPrice(list.get(position).getTotal_price()));
        holder.used_order_item_price.setText("¥" + getPrice(list.get(position).getTotal_price()));
        // Titles longer than 30 characters keep the first 30 plus "...", so a 35-character title
        // shows as 33 characters. getTitle must not return null here.
        if (list.get(position).getTitle().length() > 30) {
            holder.used_order_item_title.setText(list.get(position).getTitle().substring(0, 30) + "...");
        } else {
            holder.used_order_item_title.setText("" + list.get(position).getTitle());
        }

        // A tap anywhere on the row opens the order detail screen and passes goods_id as a string
        // extra.
        holder.itemView.setOnClickListener(new NoMoreClickListener() {
            @Override
            protected void OnMoreClick(View v) {
                Intent intent = new Intent(context, UserdOrderDetailActivity.class);
                intent.putExtra("goods_id",""+list.get(position).getGoods_id());
                context.startActivity(intent);
            }
        });

        // Refund code 1 defers to the status code, while codes 2 and 3 set the state directly. For
        // any other refund or status value nothing below runs, so a recycled row keeps the labels,
        // visibility and listeners from its previous binding.
        switch (list.get(position).getRefund()){
            case 1://未申请退款
                switch (list.get(position).getStatus()) {
                    // Status -1 and status 3 share a layout: the next button is hidden and the
                    // more icon is shown and wired to moreOrderListener. Only the state and
                    // caption texts differ.
                    case -1:
                        holder.used_order_item_state.setText("交易关闭");
                        holder.used_order_item_state_text.setText("应付款¥");
                        holder.used_order_item_next.setVisibility(View.GONE);
                        holder.used_order_item_sandian.setVisibility(View.VISIBLE);

                        // In every handled branch the tel button is wired to tellOrderListener,
                        // and its visibility is never changed here.
                        holder.used_order_item_tel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tellOrderListener.onItemClick(list.get(position));
                            }
                        });
                        holder.used_order_item_sandian.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moreOrderListener.onItemClick(list.get(position));
                            }
                        });
                        break;
                    // Status 1 turns the next button into the payment action. Instead of calling a
                    // listener, it opens WXPayEntryActivity with from=shop and the goods id.
                    case 1:
                        holder.used_order_item_state.setText("待付款");
                        holder.used_order_item_state_text.setText("应付款¥");
                        holder.used_order_item_next.setText("确认支付");
                        holder.used_order_item_sandian.setVisibility(View.GONE);
                        holder.used_order_item_next.setVisibility(View.VISIBLE);

                        holder.used_order_item_tel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tellOrderListener.onItemClick(list.get(position));
                            }
                        });
                        holder.used_order_item_next.setOnClickListener(new NoMoreClickListener() {
                            @Override
                            protected void OnMoreClick(View v) {
                                Intent intent = new Intent(context, WXPayEntryActivity.class);
                                intent.putExtra("from", "shop");
                                intent.putExtra("goods_id",""+list.get(position).getGoods_id());
                                context.startActivity(intent);
                            }
                        });
                        break;
                    // Status 2 hides the more icon and routes the next button to
                    // signOrderListener.
                    case 2:
                        holder.used_order_item_state.setText("待签收");
                        holder.used_order_item_state_text.setText("已付款¥");
                        holder.used_order_item_sandian.setVisibility(View.GONE);
                        holder.used_order_item_next.setVisibility(View.VISIBLE);
                        holder.used_order_item_next.setText("确认签收");
                        holder.used_order_item_next.setOnClickListener(new NoMoreClickListener() {
                            @Override
                            protected void OnMoreClick(View v) {
                                signOrderListener.onItemClick(list.get(position));
                            }
                        });
                        holder.used_order_item_tel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tellOrderListener.onItemClick(list.get(position));
                            }
                        });
                        break;
                    case 3:
                        holder.used_order_item_state.setText("交易成功");
                        holder.used_order_item_state_text.setText("已付款¥");
                        holder.used_order_item_next.setVisibility(View.GONE);
                        holder.used_order_item_sandian.setVisibility(View.VISIBLE);
                        holder.used_order_item_tel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tellOrderListener.onItemClick(list.get(position));
                            }
                        });
                        holder.used_order_item_sandian.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                moreOrderListener.onItemClick(list.get(position));
                            }
                        });
                        break;

                }
                break;
            // Refund code 2 shows the next button as a refund reminder that calls
            // reminderRefundOrderListener, and hides the more icon.
            case 2://申请中
                holder.used_order_item_state.setText("待退款");
                holder.used_order_item_state_text.setText("应退款¥");
                holder.used_order_item_next.setText("提醒退款");
                holder.used_order_item_sandian.setVisibility(View.GONE);
                holder.used_order_item_next.setVisibility(View.VISIBLE);
                holder.used_order_item_tel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tellOrderListener.onItemClick(list.get(position));
                    }
                });
                holder.used_order_item_next.setOnClickListener(new NoMoreClickListener() {
                    @Override
                    protected void OnMoreClick(View v) {
                        reminderRefundOrderListener.onItemClick(list.get(position));
                    }
                });
                break;

            // Refund code 3 uses the same layout as status -1 and 3: next is hidden, and the more
            // icon is shown and wired to moreOrderListener.
            case 3:
                holder.used_order_item_state.setText("退款成功");
                holder.used_order_item_state_text.setText("已退款¥");
                holder.used_order_item_next.setVisibility(View.GONE);
                holder.used_order_item_sandian.setVisibility(View.VISIBLE);
                holder.used_order_item_tel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tellOrderListener.onItemClick(list.get(position));
                    }
                });
                holder.used_order_item_sandian.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreOrderListener.onItemClick(list.get(position));
                    }
                });
                break;

        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    /**
     * Takes the first num characters of fullName, then drops one character per recursive call
     * until the text bounds measured with p are narrower than 190 px. For example, if 12
     * characters measure 200 px and 11 measure 185 px, a call with num 12 returns the 11-character
     * prefix. num must lie between 0 and fullName.length(), or substring throws.
     */
    public String substringForWidth(String fullName, int num, Paint p) {
        Rect targetRect = new Rect();
        String subStr = fullName.substring(0, num);
        p.getTextBounds(subStr, 0, subStr.length(), targetRect);
        int textVisibleWidth = targetRect.width();
        if (textVisibleWidth >= 190) {
            //上一行已经放(num+1)个字符及以上，因为文本已超出展示范围，有多余，所以返回递归执行该方法之后的字符串；
            return substringForWidth(subStr, subStr.length() - 1, p);
        } else {
            //上一行刚好放(num+1)字符时达到最大值，或者放(num+1)字符的时候还未达到最大值;
            //不过得到了具体的放了几个字符，放的宽度比刚好达到最大值时小
            return subStr;
        }
    }

    /**
     * Trims trailing zeros only from a price with exactly two decimals. "12.50" finds its zero at
     * index 1 and returns "12.5"; "12.00" finds it at index 0 followed by a second zero and
     * returns "12"; "12.05" has a zero at index 0 but not after it, so it is returned whole.
     * Values without exactly one dot, or with another decimal length, pass through unchanged;
     * examples are "12" and "12.5".
     */
    private String getPrice(String str) {
        //去掉两位小数中多余的0
        String[] strs = str.split("\\.");
        if(strs.length!=2){
            return str;
        }
        if (strs[1].length() != 2) {
            return str;
        }
        int index = strs[1].indexOf("0");
        if (index == -1) {
            return str;
        }
        if (index == 0) {
            char[] chars = strs[1].toCharArray();
            if (chars.length == 2 && chars[1] == '0') {
                return strs[0];
            } else {
                return str;
            }
        } else if (index == 1) {
            return "" + str.substring(0, str.length() - 1);
        }

        return str;

    }
    public void setSignOrderListener(OnItemClickListener signOrderListener) {
        this.signOrderListener = signOrderListener;
    }
    public void setTellOrderListener(OnItemClickListener listener) {
        this.tellOrderListener = listener;
    }
    public void setReminderRefundOrderListener(OnItemClickListener listener) {
        this.reminderRefundOrderListener = listener;
    }
    public void setMoreOrderListener(OnItemClickListener listener) {
        this.moreOrderListener = listener;
    }

    /**
     * Callback type shared by all four row actions; it receives the bean of the row whose control
     * was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(UsedGoodsBean bean);
    }

    /**
     * Caches every view the binder touches. The tel and next controls are Buttons, and the rest
     * are image or text views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView used_order_item_touxiang,  used_order_item_img,used_order_item_sandian;
        Button used_order_item_tel,used_order_item_next;
        TextView used_order_item_name,used_order_item_state,used_order_item_title, used_order_item_price,used_order_item_state_text,used_order_item_true_price;

        public ViewHolder(View itemView) {
            super(itemView);
            used_order_item_touxiang = itemView.findViewById(R.id.used_order_item_touxiang);
            used_order_item_img = itemView.findViewById(R.id.used_order_item_img);
            used_order_item_name = itemView.findViewById(R.id.used_order_item_name);
            used_order_item_state = itemView.findViewById(R.id.used_order_item_state);
            used_order_item_title = itemView.findViewById(R.id.used_order_item_title);
            used_order_item_price = itemView.findViewById(R.id.used_order_item_price);
            used_order_item_state_text = itemView.findViewById(R.id.used_order_item_state_text);
            used_order_item_true_price = itemView.findViewById(R.id.used_order_item_true_price);
            used_order_item_tel = itemView.findViewById(R.id.used_order_item_tel);
            used_order_item_next = itemView.findViewById(R.id.used_order_item_next);
            used_order_item_sandian = itemView.findViewById(R.id.used_order_item_sandian);
        }
    }
}
