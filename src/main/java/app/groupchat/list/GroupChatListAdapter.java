/*
 * Binds each group chat held by the presenter to a list row and turns a tap on a row into a join
 * request. The row count and row data both come from the presenter's list, so the adapter keeps no
 * copy of its own. When a row is bound, its position is stored as a tag on the row view. The click
 * listener, attached once per holder, reads that tag back.
 */
package app.groupchat.list;

import android.text.Html;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.adapter.BaseRecyclerAdapter;
import com.app.adapter.BaseViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.GroupChat;
import com.app.presenter.ImageLoader;

import m.q.j.y.groupchat.R;

public class GroupChatListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

	protected ImageLoader imageLoader;
	protected GroupChatListPresenter presenter;

	@Override
	protected int getLayoutId() {
		return R.layout.item_grpup_chat_list_mqjy;
	}

	public GroupChatListAdapter( GroupChatListPresenter presenter ) {
		this.presenter = presenter;
		imageLoader = new ImageLoader( -1 );
	}

	@Override
	public int getDataCount() {
		return presenter.getGroupChats().size();
	}

	@Override
	public void onBindData( BaseViewHolder holder, int position ) {

		GroupChat group = presenter.getGroupChat( position );

		if ( group == null ) {
			return;
		}

		// The position is tagged at bind time rather than captured by the listener, because
		// holders are recycled and the listener is attached only once in onHolderCreated.
		holder.itemView.setTag( R.id.iv_avatar, position );

		AnsenTextView tv_user_num = ( AnsenTextView ) holder.getView( R.id.tv_user_num );
		// A full group shows the selected style on the count text and hides the member-count icon;
		// any other group shows the icon.
		tv_user_num.setSelected( group.isFull() );
		holder.setVisible( R.id.iv_user_num, !group.isFull() );
		tv_user_num.setText( group.getOnline_user_num_text() );

        //图片
        imageLoader.displayImage( group.getIcon_url(), holder.getImageView( R.id.iv_avatar ) );

		holder.setText( R.id.tv_name, ( CharSequence ) group.getName() );

        //简介
		holder.setText( R.id.tv_content, Html.fromHtml( group.getTitle() ) );
	}

	@Override
	public void onHolderCreated( BaseViewHolder holder ) {
		super.onHolderCreated( holder );

		holder.itemView.setOnClickListener( new ItemClickListener( holder ) );
	}

	class ItemClickListener extends ViewClickListener {
		private BaseViewHolder holder;

		public ItemClickListener( BaseViewHolder holder ) {
			this.holder = holder;
		}

		@Override
		public void onViewClick( View view ) {
			// Reads the position last bound to this holder, so a tap joins whichever group the row
			// currently shows.
			int i = ( int ) holder.itemView.getTag( R.id.iv_avatar );
			presenter.joinChat( i );
		}
	}

}
