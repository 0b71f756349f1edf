/*
 * Bottom sheet of actions for a given user. A header shows the avatar, an optional noble frame,
 * background and badge, a real-person badge, the nickname and the age, above a list of DialogItem
 * entries. Tapping the avatar or nickname closes the sheet and routes to that user's profile.
 * Tapping an entry closes it and passes the position and item to the OnCategoryClickListener. The
 * inner adapter reads the caller's list reference directly, so later changes to that list show on
 * the next bind.
 */
package com.bravatro.kiwi.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenTextView;
import com.app.controller.ServiceHub;
import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.menu.DialogItem;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImageLoader;
import com.app.util.DividerItemDecoration;
import com.bravatro.kiwi.R;

import java.util.List;

public class UserCategoryDialog extends BaseDialog {

    private ImageLoader       imageLoader;
    /**
     * The caller's list, read by the adapter for the item count, binding and click callbacks.
     */
    private List<DialogItem> categories;

    private RecyclerView    recyclerView;
    private CategoryAdapter adapter;

    private User                    user;
    private OnCategoryClickListener categoryListener;
    private int                     dividerColorRes = R.color.dialog_select_category_item_split;

    public UserCategoryDialog(Context context, List<DialogItem> categoryList, User user) {
        super(context, R.style.bottom_dialog);
        // A user with noble_level above 0 gets the noble layout, which must hold the iv_noble_bg
        // and iv_avatar_bg views used below.
        setContentView(user.getNoble_level() > 0 ? R.layout.dialog_user_category_noble : R.layout.dialog_user_category);
        imageLoader = new ImageLoader(-1);
        this.user = user;
        this.categories = categoryList;
        ImageView iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        imageLoader.displayAvatar(user.getAvatar_url(),iv_avatar , R.mipmap.icon_default_avatar);
        ImageView iv_noble = (ImageView) findViewById(R.id.iv_noble);
        // Levels 1 to 6 each pick a background image. A higher level keeps the layout's default
        // background but still loads the noble frame into the avatar background view.
        if (user.getNoble_level() > 0) {
            ImageView iv_noble_bg = (ImageView) findViewById(R.id.iv_noble_bg);
            ImageView iv_avatar_bg = (ImageView) findViewById(R.id.iv_avatar_bg);
            imageLoader.displayImage(user.getNoble_frame_url(),iv_avatar_bg);
            if (user.getNoble_level() == 1) {
                iv_noble_bg.setImageResource(R.mipmap.bg_user_category_one);
            } else if (user.getNoble_level() == 2) {
                iv_noble_bg.setImageResource(R.mipmap.bg_user_category_two);
            } else if (user.getNoble_level() == 3) {
                iv_noble_bg.setImageResource(R.mipmap.bg_user_category_three);
            } else if (user.getNoble_level() == 4) {
                iv_noble_bg.setImageResource(R.mipmap.bg_user_category_four);
            } else if (user.getNoble_level() == 5) {
                iv_noble_bg.setImageResource(R.mipmap.bg_user_category_five);
            } else if (user.getNoble_level() == 6) {
                iv_noble_bg.setImageResource(R.mipmap.bg_user_category_six);
            }
        }
        // Badge visibility follows isNoble(), which is checked apart from noble_level, so the
        // badge and the choice of layout are decided independently.
        if (!user.isNoble()) {
            iv_noble.setVisibility(View.GONE);
        } else {
            iv_noble.setVisibility(View.VISIBLE);
            imageLoader.displayImage(user.getNoble_icon_url(),iv_noble,R.mipmap.icon_noble_level);
        }

        ImageView iv_auth = (ImageView) findViewById(R.id.iv_auth);
        if (user.isRealAuthPerson()) {
            iv_auth.setVisibility(View.VISIBLE);
        } else {
            iv_auth.setVisibility(View.GONE);
        }

        TextView tv_nickName = (TextView) findViewById(R.id.tv_nickname);
        tv_nickName.setText(user.getNickname());
        AnsenTextView tv_age = (AnsenTextView) findViewById(R.id.tv_age);
        tv_age.setText(user.getAge());
        tv_age.eB0(user.isMan(), true);

        // The avatar and the nickname share one listener that opens the profile.
        tv_nickName.setOnClickListener(profileClickListener);
        iv_avatar.setOnClickListener(profileClickListener);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // No item animator and a fixed size, since the list is bound from data that this class
        // never changes.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new CategoryAdapter(context);
        recyclerView.setAdapter(adapter);
        // Draws dividers between entries in the dividerColorRes color.
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), 1, dividerColorRes);
        recyclerView.addItemDecoration(divider);
    }

    /**
     * Closes the sheet first, then routes an in-app profile path whose user_id is this user's id;
     * an id of 42 gives user_id=42.
     */
    ViewClickListener profileClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            UserCategoryDialog.this.dismiss();
            ServiceHub.getAppController().getRouter().openUrl("app://users/profile?user_id=" + user.getId());
        }
    };

    public void setCategoryListener(OnCategoryClickListener listener) {
        categoryListener = listener;
    }

    /**
     * Receives the tapped position and item after the sheet has already been dismissed.
     */
    public interface OnCategoryClickListener {
        void onCategorySelected(int position, DialogItem category);
    }

    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

        private Context context;

        public CategoryAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
            bindCategory(holder, position);
        }

        public CategoryViewHolder newViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_select_category, parent, false);
            return new CategoryViewHolder(itemView);
        }

        /**
         * Holders are recycled, so each bind first restores the captured default text color and
         * icon visibility before applying per-item changes. The cancel tint is applied first, and
         * an explicit textColorRes then replaces it.
         */
        public void bindCategory(CategoryViewHolder holder, final int position) {
            DialogItem item = categories.get(position);
            holder.nameView.setText(item.getName());
            if (TextUtils.isEmpty(item.getTip())) {
                holder.tipView.setVisibility(View.GONE);
            } else {
                holder.tipView.setText(item.getTip());
                holder.tipView.setVisibility(View.VISIBLE);
            }
            holder.nameView.setTextColor(holder.defaultNameColors);
            // An entry whose name equals the localized cancel string is tinted other_color.
            if (item.getName().equals(context.getString(R.string.cancel))) {
                holder.nameView.setTextColor(context.getResources().getColor(R.color.other_color));
            }
            // An iconRes of -1 means no icon, so the icon returns to the visibility the layout
            // gave it.
            if (item.getIconRes() != -1) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(item.getIconRes());
            } else {
                holder.iconView.setVisibility(holder.defaultIconVisibility);
            }
            if (item.getTextColorRes() != -1) {
                holder.nameView.setTextColor(context.getResources().getColor(item.getTextColorRes()));
            }
            // The click uses the position captured at bind time, so it matches the list only while
            // the list is unchanged since binding.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserCategoryDialog.this.dismiss();
                    if (categoryListener != null) {
                        categoryListener.onCategorySelected(position, categories.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        /**
         * Captures the layout's default name colors and icon visibility at creation, so
         * bindCategory can undo per-item changes when the holder is reused.
         */
        public class CategoryViewHolder extends RecyclerView.ViewHolder {

            private TextView  nameView;
            private TextView  tipView;
            private ImageView iconView;
            private View      container;
            private ColorStateList defaultNameColors;
            private int       defaultIconVisibility;

            public CategoryViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                tipView = (TextView) itemView.findViewById(R.id.tv_tip);
                iconView = (ImageView) itemView.findViewById(R.id.iv_image);
                container = itemView.findViewById(R.id.category_main_container);
                defaultNameColors = nameView.getTextColors();
                defaultIconVisibility = iconView.getVisibility();
            }
        }
    }
}
