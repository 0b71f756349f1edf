package com.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The base of the app's list adapters. A subclass gives its row layout, its count and its binding
 * through whichever of the hooks below it overrides; every hook's default hands on to the next
 * one of its kind, so the one a subclass overrides is the one that runs:
 * <ul>
 * <li>layout: getItemLayout(int) - getLayoutId(int) - getLayoutId() - getItemLayout() -
 * getItemLayoutId() - request(). A row's view type is its layout id, unless the subclass
 * overrides getItemViewType, getViewType or eB0(int); such a type is handed to getItemLayout(int).
 * By default a row's type is asked for with getDataViewType(position), which answers the
 * position itself, so getItemLayout(int) gets either the subclass's type or the position.</li>
 * <li>count: getItemCount() = getHeaderCount() + getDataCount(); getDataCount() - getCount() -
 * getItemSize() - eB0().</li>
 * <li>binding, with the data position: onBindData - onBindItem - bindItem - bindData - bindView -
 * bindViewHolder - bindChatItem - convert - convertItem - onBindItemView - onBindView; then
 * onBindViewHolder(holder) runs after the binding.</li>
 * <li>once per new row: onViewHolderCreated, onHolderCreated, initHolder, initViewHolder,
 * bindClickListener, bindListeners, setClickListeners, setupClickListeners, setListeners,
 * onHolderBound.</li>
 * <li>recycling: onHolderRecycled, onItemRecycled, AJ2.</li>
 * </ul>
 * Rows are {@link BaseViewHolder}s, whatever the type argument names; each row's view carries
 * its holder as its tag.
 */
public abstract class BaseRecyclerAdapter<VH> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected Context mContext;

    // ---- layout hooks ----

    protected int getItemLayout(int viewType) {
        return getLayoutId(viewType);
    }

    protected int getLayoutId(int position) {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return getItemLayout();
    }

    protected int getItemLayout() {
        return getItemLayoutId();
    }

    protected int getItemLayoutId() {
        return request();
    }

    protected int request() {
        return 0;
    }

    // ---- view type hooks ----

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    protected int getViewType(int position) {
        return eB0(position);
    }

    public int eB0(int position) {
        return getItemLayout(getDataViewType(toDataPosition(position)));
    }

    protected int getDataViewType(int position) {
        return position;
    }

    // ---- count hooks ----

    @Override
    public int getItemCount() {
        return getHeaderCount() + getDataCount();
    }

    protected int getHeaderCount() {
        return 0;
    }

    protected int getDataCount() {
        return getCount();
    }

    protected int getCount() {
        return getItemSize();
    }

    protected int getItemSize() {
        return eB0();
    }

    public int eB0() {
        return 0;
    }

    // ---- positions ----

    /** The data position of an adapter position: the header rows come first. */
    protected int getRealPosition(int position) {
        return convertPosition(position);
    }

    protected int convertPosition(int position) {
        return toAdapterPosition(position);
    }

    protected int toAdapterPosition(int position) {
        return position - getHeaderCount();
    }

    int toDataPosition(int adapterPosition) {
        return getRealPosition(adapterPosition);
    }

    public boolean isLastPosition(int position) {
        return position == getItemCount() - 1;
    }

    // ---- creating rows ----

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        setContext(parent.getContext());
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutFor(viewType), parent, false);
        BaseViewHolder holder = new BaseViewHolder(itemView);
        itemView.setTag(holder);
        onViewHolderCreated(holder);
        return holder;
    }

    /** A view type that is a layout id is that layout; any other type is asked of getItemLayout. */
    private int layoutFor(int viewType) {
        if ((viewType >>> 24) != 0) {
            try {
                if ("layout".equals(context.getResources().getResourceTypeName(viewType))) {
                    return viewType;
                }
            } catch (Resources.NotFoundException e) {
                // not a resource: a type of the subclass
            }
        }
        return getItemLayout(viewType);
    }

    public void onViewHolderCreated(BaseViewHolder holder) {
        onHolderCreated(holder);
    }

    public void onHolderCreated(BaseViewHolder holder) {
        initHolder(holder);
    }

    public void initHolder(BaseViewHolder holder) {
        initViewHolder(holder);
    }

    public void initViewHolder(BaseViewHolder holder) {
        bindClickListener(holder);
    }

    public void bindClickListener(BaseViewHolder holder) {
        bindListeners(holder);
    }

    public void bindListeners(BaseViewHolder holder) {
        setClickListeners(holder);
    }

    public void setClickListeners(BaseViewHolder holder) {
        setupClickListeners(holder);
    }

    public void setupClickListeners(BaseViewHolder holder) {
        setListeners(holder);
    }

    public void setListeners(BaseViewHolder holder) {
        onHolderBound(holder);
    }

    public void onHolderBound(BaseViewHolder holder) {
    }

    // ---- binding ----

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int dataPosition = toDataPosition(position);
        holder.position = position;
        holder.dataPosition = dataPosition;
        onBindData(holder, dataPosition);
        onBindViewHolder(holder);
    }

    /** Runs after a row is bound. */
    public void onBindViewHolder(RecyclerView.ViewHolder holder) {
    }

    protected void onBindData(BaseViewHolder holder, int position) {
        onBindItem(holder, position);
    }

    protected void onBindItem(BaseViewHolder holder, int position) {
        bindItem(holder, position);
    }

    protected void bindItem(BaseViewHolder holder, int position) {
        bindData(holder, position);
    }

    protected void bindData(BaseViewHolder holder, int position) {
        bindView(holder, position);
    }

    protected void bindView(BaseViewHolder holder, int position) {
        bindViewHolder(holder, position);
    }

    protected void bindViewHolder(BaseViewHolder holder, int position) {
        bindChatItem(holder, position);
    }

    protected void bindChatItem(BaseViewHolder holder, int position) {
        convert(holder, position);
    }

    protected void convert(BaseViewHolder holder, int position) {
        convertItem(holder, position);
    }

    protected void convertItem(BaseViewHolder holder, int position) {
        onBindItemView(holder, position);
    }

    protected void onBindItemView(BaseViewHolder holder, int position) {
        onBindView(holder, position);
    }

    protected void onBindView(BaseViewHolder holder, int position) {
    }

    // ---- attaching and recycling ----

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        setContext(recyclerView.getContext());
        onAttached(recyclerView);
    }

    public void onAttached(RecyclerView recyclerView) {
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        onHolderRecycled(holder);
    }

    public void onHolderRecycled(RecyclerView.ViewHolder holder) {
        onItemRecycled(holder);
    }

    public void onItemRecycled(RecyclerView.ViewHolder holder) {
        AJ2(holder);
    }

    public void AJ2(RecyclerView.ViewHolder holder) {
    }

    private void setContext(Context context) {
        if (this.context == null) {
            this.context = context;
        }
        if (mContext == null) {
            mContext = context;
        }
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    // ---- notifying ----

    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    public void refreshData() {
        notifyDataSetChanged();
    }

    public void reloadData() {
        notifyDataSetChanged();
    }

    public void notifyChanged() {
        notifyDataSetChanged();
    }

    /** Binds the row of this data position again. */
    public void notifyItem(int position) {
        notifyItemChanged(position + getHeaderCount());
    }

    public void refreshItem(int position) {
        notifyItem(position);
    }

    /** Binds the row of this data position again, telling it what changed. */
    public void notifyItemPayload(int position, Object payload) {
        notifyItemChanged(position + getHeaderCount(), payload);
    }

    /** Binds the row of this data position again, telling it the id of the view that changed. */
    public void notifyItemViewChanged(int position, int viewId) {
        notifyItemPayload(position, viewId);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void bg3() {
        notifyDataSetChanged();
    }

    public void Il1(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
    }
}
