/*
 * Shows the services of one category as rows of image, name and CheckBox, and collects the chosen
 * services in a map keyed by service id that persists across categories. The constructor seeds the
 * map from the user's comma-separated class_id string, each CheckBox updates it, and getList reads
 * it back. setItemCheck and setIsMyService switch rows into read-only modes. They send no
 * notification, so they take effect on the next bind, such as the one setData triggers.
 */
package com.lantazo.hxShop.ui.login.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lantazo.hxShop.R;
import com.lantazo.hxShop.ui.bean.ServiceTypeBean;
import com.lantazo.hxShop.ui.bean.UserBean;
import com.lantazo.hxShop.units.Constants;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceRightAdapter extends RecyclerView.Adapter<ServiceRightAdapter.ViewHolder> {
    private Context context;
    private List<ServiceTypeBean.ClassesBean> list;
    /**
     * Keys are service ids from ClassesBean.getId, so checks survive setData swapping in another
     * category's list.
     */
    private Map<Integer, Boolean> map = new HashMap<>();
    private boolean isItemCheck;
    private boolean isMyService;
    private String[] class_id;

    public ServiceRightAdapter(Context context) {
        this.context = context;
        // A null, empty or literal "null" class_id leaves the map empty. Otherwise every
        // comma-separated piece must parse as an int: "3,7" seeds ids 3 and 7, while a piece such
        // as " 7" makes Integer.parseInt throw.
        if (UserBean.getInstance().getClass_id() == null) {
            return;
        }
        if (!UserBean.getInstance().getClass_id().equals("") && !UserBean.getInstance().getClass_id().equals("null")) {
            class_id = UserBean.getInstance().getClass_id().split(",");
            for (String key : class_id) {
                map.put(Integer.parseInt(key), true);
                Logger.t("服务类型").d("" + key);
            }
        }
    }

    public void setItemCheck(boolean isItemCheck) {
        this.isItemCheck = isItemCheck;
    }

    public void setIsMyService(boolean isMyService) {
        this.isMyService = isMyService;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.service_right_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.service_right_name.setText(list.get(position).getTitle());
        Glide.with(context)
                .load(Constants.IMG_URL + list.get(position).getCover())
                .into(holder.service_right_img);

        // In view-only mode the image is dimmed to 30% opacity, the name is greyed and the
        // CheckBox is disabled; the change listener below also ignores events while this flag is
        // set.
        if (isItemCheck) {
            holder.service_right_img.setAlpha(0.3f);
            holder.service_right_rb.setBackgroundResource(R.drawable.service_right_look_rbbg);
            holder.service_right_name.setTextColor(Color.parseColor("#949494"));
            holder.service_right_rb.setEnabled(false);
        }
        // In own-service mode rows show at full opacity, unchecked and disabled, and the method
        // returns before a listener is attached or the map is read.
        if (isMyService) {
            holder.service_right_img.setAlpha(1f);
            holder.service_right_rb.setChecked(false);
            holder.service_right_name.setTextColor(Color.parseColor("#000000"));
            holder.service_right_rb.setEnabled(false);
            return;
        } else {
            // The listener is attached before setChecked below, so restoring the state from the
            // map also runs it; that only puts again, or removes again, the same id.
            holder.service_right_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isItemCheck) {
                        return;
                    }
                    if (isChecked) {
                        map.put(list.get(position).getId(), true);
                    } else {
                        map.remove(list.get(position).getId());
                    }
                }
            });


            if (map != null && map.containsKey(list.get(position).getId())) {
                holder.service_right_rb.setChecked(true);
            } else {
                holder.service_right_rb.setChecked(false);
            }
            // Rows flagged by isMyService are forced unchecked. Because the listener is already
            // attached, this also removes their id from the map. For example, a seeded id 7 that
            // is the user's own service drops out of getList once that row is bound, unless
            // view-only mode is on.
            if (list.get(position).isMyService()) {
                holder.service_right_img.setAlpha(1f);
                holder.service_right_rb.setChecked(false);
            }
        }

    }

    /**
     * Stores the given list reference and rebinds all rows; the selection map is kept as is.
     */
    public void setData(List<ServiceTypeBean.ClassesBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView service_right_img;
        TextView service_right_name;
        CheckBox service_right_rb;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            service_right_img = itemView.findViewById(R.id.service_right_img);
            service_right_name = itemView.findViewById(R.id.service_right_name);
            service_right_rb = itemView.findViewById(R.id.service_right_rb);

        }
    }

    /**
     * Returns the adapter's own id-to-true map, so later toggles show up in it, or a fresh empty
     * map while no data has been set.
     */
    public Map<Integer, Boolean> getList() {
        if (list == null) {
            return new HashMap<>();
        } else {
            return map;
        }
    }
}
